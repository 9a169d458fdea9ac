package com.tencent;

/** Stand-in for Tencent TIM: a face (emoji) element, by its index. */
public class TIMFaceElem extends TIMElem {
	private int index;

	public TIMFaceElem() {
		type = TIMElemType.Face;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
