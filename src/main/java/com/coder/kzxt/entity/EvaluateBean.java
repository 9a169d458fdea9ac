/*
 * Holds three float scores for one class evaluation. Each starts at 0, so an unset score reads as
 * zero. The class is Serializable with a fixed serialVersionUID.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

public class EvaluateBean implements Serializable {

	/**
	 * 归属于 SignClassRecord 课堂评价实体类
	 */
	private static final long serialVersionUID = 8679607016693531277L;
	/**"tq": "5.0","cq": "0.0","ci": "2.0"*/
	
	private float tq=0;
	private float cq=0;
	private float ci=0;
	
	public EvaluateBean() {}

	public float getTq() {
		return tq;
	}

	public void setTq(float tq) {
		this.tq = tq;
	}

	public float getCq() {
		return cq;
	}

	public void setCq(float cq) {
		this.cq = cq;
	}

	public float getCi() {
		return ci;
	}

	public void setCi(float ci) {
		this.ci = ci;
	}
 
}
