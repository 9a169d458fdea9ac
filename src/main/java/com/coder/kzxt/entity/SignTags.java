package com.coder.kzxt.entity;

import java.io.Serializable;

/** A tag a teacher can put on a student's sign-in (leave, late, ...): its key and its shown name. */
public class SignTags implements Serializable {
	private String en;
	private String zh;
	private boolean select;

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getZh() {
		return zh;
	}

	public void setZh(String zh) {
		this.zh = zh;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
