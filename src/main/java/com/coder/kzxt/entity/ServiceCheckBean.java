package com.coder.kzxt.entity;

/** One of a service's checks (an exam or review) with its state: 1 under review, 2 not passed, 3 passed. */
public class ServiceCheckBean {
	private String title;
	private String status;

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}
}
