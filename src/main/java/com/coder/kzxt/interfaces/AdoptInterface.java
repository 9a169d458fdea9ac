package com.coder.kzxt.interfaces;

/** What AdopTask hands back after an answer was adopted (or not). */
public interface AdoptInterface {
	void requestSuccess(int position);

	void requestError(String msg);
}
