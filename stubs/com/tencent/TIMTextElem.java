package com.tencent;

/** Stand-in for Tencent TIM: a text element. */
public class TIMTextElem extends TIMElem {
	private String text = "";

	public TIMTextElem() {
		type = TIMElemType.Text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
