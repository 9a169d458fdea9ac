package com.coder.kzxt.interfaces;

/** A tap handed from a fragment to its host. */
public interface IOnClickCallback {
	void onClickCallback();
}
