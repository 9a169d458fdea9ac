package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for a ShareSDK platform: the sign-in service can't be reached, so showUser reports an error. */
public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private final String name;
	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb();

	protected Platform(String name) {
		this.name = name;
	}

	protected Platform(Context context, String name) {
		this(name);
	}

	public String getName() {
		return name;
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public boolean isAuthValid() {
		return false;
	}

	public void removeAccount(boolean removeCookie) {
	}

	/**
	 * Always reports an error, unlike ShareSDK, which fetches the user's profile.
	 */
	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " sign-in is not available"));
		}
	}

	public PlatformDb getDb() {
		return db;
	}
}
