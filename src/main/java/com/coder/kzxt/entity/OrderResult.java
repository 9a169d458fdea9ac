package com.coder.kzxt.entity;

/** createOrderAction / getOrderInfoAction: one order. */
public class OrderResult {
	private OrderBean data;

	public OrderBean getData() {
		return data;
	}
}
