package cn.sharesdk.framework;

/** Stand-in for ShareSDK's store of the signed-in platform user: nobody ever signs in, so it is empty. */
public class PlatformDb {
	public String getUserName() {
		return "";
	}

	public String getUserId() {
		return "";
	}

	public String getUserGender() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}

	public String getToken() {
		return "";
	}
}
