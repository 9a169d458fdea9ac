/*
 * Wraps a list of address beans. getData returns the field itself, which is null if absent.
 */
package com.coder.kzxt.entity;

import java.util.List;

/** getMyAddressAction: the user's addresses. */
public class MyAddressResult {
	private List<MyAddressBean> data;

	public List<MyAddressBean> getData() {
		return data;
	}
}
