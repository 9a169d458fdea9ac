package com.tencent;

/** Stand-in for Tencent TIM: one group detail an event changed. */
public class TIMGroupTipsElemGroupInfo {
	private final TIMGroupTipsGroupInfoType type;
	private final String content;

	public TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType type, String content) {
		this.type = type;
		this.content = content;
	}

	public TIMGroupTipsGroupInfoType getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
