package com.tencent;

/** Stand-in for Tencent TIM: a custom element carrying the app's own bytes. */
public class TIMCustomElem extends TIMElem {
	private byte[] data = new byte[0];

	public TIMCustomElem() {
		type = TIMElemType.Custom;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
