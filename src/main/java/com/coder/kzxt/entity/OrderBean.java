/*
 * Holds one order with its prices, times, source, address and item list. It has only getters, so
 * fields can only be set from inside the class or by reflection. Prices and times stay as text,
 * the address is a MyAddressBean, and each item is a PurchaseInfoBean from TargetResult.
 */
package com.coder.kzxt.entity;

import com.coder.kzxt.entity.TargetResult.DataBean.PurchaseInfoBean;

import java.util.List;

/** An order: its number, state ("1" = paid), prices, times, address and items. */
public class OrderBean {
	private String orderId;
	private String sn;
	private String status;
	private String totalPrice;
	private String payment;
	private String couponPayment;
	private String finalPayment;
	private String createTime;
	private String paidTime;
	private String orderSource;
	private MyAddressBean defaultAddress;
	/**
	 * This int reads 0 when absent, unlike the string fields, which read null.
	 */
	private int check_take_delivery_enabled;
	/**
	 * itemList is returned as stored, so it can be null, and changes a caller makes to it show up
	 * in this order.
	 */
	private List<PurchaseInfoBean> itemList;

	public String getOrderId() {
		return orderId;
	}

	public String getSn() {
		return sn;
	}

	public String getStatus() {
		return status;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getPayment() {
		return payment;
	}

	public String getCouponPayment() {
		return couponPayment;
	}

	public String getFinalPayment() {
		return finalPayment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPaidTime() {
		return paidTime;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public MyAddressBean getDefaultAddress() {
		return defaultAddress;
	}

	public int getCheck_take_delivery_enabled() {
		return check_take_delivery_enabled;
	}

	public List<PurchaseInfoBean> getItemList() {
		return itemList;
	}
}
