package com.tencent;

/** Stand-in for Tencent TIM: the answer to a call. */
public interface TIMCallBack {
	void onError(int code, String desc);

	void onSuccess();
}
