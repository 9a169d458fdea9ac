package com.coder.kzxt.entity;

import java.util.List;

/** myRechargeOrdersAction: one page of the user's recharge orders. */
public class ChargeListResult {
	private List<ChargeBean> data;
	private String totalPage;

	public List<ChargeBean> getData() {
		return data;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
