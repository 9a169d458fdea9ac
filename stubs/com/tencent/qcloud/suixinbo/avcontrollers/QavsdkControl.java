package com.tencent.qcloud.suixinbo.avcontrollers;

/** Stand-in for the suixinbo live demo's audio/video context: it keeps its configuration and starts without error. */
public class QavsdkControl {
	private static final QavsdkControl instance = new QavsdkControl();
	private int sdkAppId;
	private String accountType, identifier, userSig;
	private boolean started;

	public static QavsdkControl getInstance() {
		return instance;
	}

	public void setAvConfig(int sdkAppId, String accountType, String identifier, String userSig) {
		this.sdkAppId = sdkAppId;
		this.accountType = accountType;
		this.identifier = identifier;
		this.userSig = userSig;
	}

	public void startContext() {
		started = identifier != null && !identifier.isEmpty();
	}

	/** Whether the context was started for a signed-in user. */
	public boolean hasAVContext() {
		return started;
	}
}
