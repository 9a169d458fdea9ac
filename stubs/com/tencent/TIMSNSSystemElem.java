package com.tencent;

/** Stand-in for Tencent TIM: a friendship system notice (the in-memory service keeps no friends, so sends none). */
public class TIMSNSSystemElem extends TIMElem {
	private TIMSNSSystemType subType = TIMSNSSystemType.INVALID;

	public TIMSNSSystemElem() {
		type = TIMElemType.SNSTips;
	}

	public TIMSNSSystemType getSubType() {
		return subType;
	}
}
