package com.coder.kzxt.interfaces;

/** What GambitPraiseTask hands back. */
public interface GambitPraiseInterface {
	void requestSuccess();

	void requestError();
}
