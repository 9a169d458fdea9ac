/*
 * A read-only address record of nine strings. With getters only, values can be filled in solely
 * from inside the class or by reflection, and unset fields read null.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A delivery address of the user (getMyAddressAction), or an order's address. */
public class MyAddressBean implements Serializable {
	private String id;
	private String receiver;
	private String mobile;
	private String province;
	private String city;
	private String district;
	private String addressDetail;
	/**
	 * address and addressDetail are separate fields. Nothing here builds either one from province,
	 * city and district, so each must be read as stored.
	 */
	private String address;
	private String isDefault;

	public String getId() {
		return id;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public String getAddress() {
		return address;
	}

	public String getIsDefault() {
		return isDefault;
	}
}
