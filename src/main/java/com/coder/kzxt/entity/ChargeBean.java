package com.coder.kzxt.entity;

/** A recharge order of the balance (myRechargeOrdersAction); status "created" = not paid. */
public class ChargeBean {
	private String id;
	private String sn;
	private String status;
	private String createdTime;
	private String paidTime;
	private String amount;

	public String getId() {
		return id;
	}

	public String getSn() {
		return sn;
	}

	public String getStatus() {
		return status;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getPaidTime() {
		return paidTime;
	}

	public String getAmount() {
		return amount;
	}
}
