/*
 * Holds one order row as eighteen strings: the order's ids, state and payment fields, plus the
 * bought item's id, title, image, price and type. Plain getters and setters pass the values
 * through, so every amount stays as text and reads null when unset.
 */
package com.coder.kzxt.entity;

/** A row of the order lists: the order and the item it was bought for. */
public class MyCourseOrderBean {
	private String orderId;
	/**
	 * sn is kept apart from orderId, and nothing here links the two. A caller must read whichever
	 * one it needs.
	 */
	private String sn;
	/**
	 * status is text compared as a string, and this class gives no meaning to its values.
	 */
	private String status;
	private String payType;
	/**
	 * payment, totalPrice, couponPayment, finalPayment, price and orderPrice are separate strings,
	 * and none is derived from another here. A caller that shows an amount must pick the right
	 * field and parse it.
	 */
	private String payment;
	private String totalPrice;
	private String couponPayment;
	private String finalPayment;
	/**
	 * itemCount is text, so parse it before doing arithmetic. Integer.parseInt on null or an empty
	 * string throws.
	 */
	private String itemCount;
	private String itemId;
	/**
	 * targetId and orderPrice have getters but no setters, so they can only be set from inside
	 * this class or by reflection.
	 */
	private String targetId;
	private String title;
	private String image;
	private String price;
	private String itemType;
	private String publicCourse;
	private String source;
	private String orderPrice;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getCouponPayment() {
		return couponPayment;
	}

	public void setCouponPayment(String couponPayment) {
		this.couponPayment = couponPayment;
	}

	public String getFinalPayment() {
		return finalPayment;
	}

	public void setFinalPayment(String finalPayment) {
		this.finalPayment = finalPayment;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getPublicCourse() {
		return publicCourse;
	}

	public void setPublicCourse(String publicCourse) {
		this.publicCourse = publicCourse;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getOrderPrice() {
		return orderPrice;
	}
}
