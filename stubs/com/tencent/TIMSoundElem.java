package com.tencent;

/** Stand-in for Tencent TIM: a voice element (the app only plays what it receives; none are sent here). */
public class TIMSoundElem extends TIMElem {
	private final byte[] data = new byte[0];

	public TIMSoundElem() {
		type = TIMElemType.Sound;
	}

	public long getDuration() {
		return 0;
	}

	public void getSound(TIMValueCallBack<byte[]> cb) {
		cb.onSuccess(data);
	}
}
