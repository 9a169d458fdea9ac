package com.tencent;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Tencent TIM, the IM service: a small in-memory replacement. A login succeeds only with the user
 * signature the app's server issued for that identifier (an HMAC over "sdkAppId:identifier" with the app's secret).
 */
public class TIMManager {
	/** The secret the app's server signs IM users with (the backend stand-in uses the same). */
	public static final String SECRET = "kzxt-im-secret";
	private static final TIMManager instance = new TIMManager();
	private String loginUser;

	public static TIMManager getInstance() {
		return instance;
	}

	public static String sign(int sdkAppId, String identifier) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal((sdkAppId + ":" + identifier).getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
		if (user.getIdentifier().isEmpty() || !sign(sdkAppId, user.getIdentifier()).equals(userSig)) {
			loginUser = null;
			cb.onError(70001, "userSig is not valid");
			return;
		}
		loginUser = user.getIdentifier();
		cb.onSuccess();
	}

	public void logout(TIMCallBack cb) {
		loginUser = null;
		cb.onSuccess();
	}

	/** The identifier logged in, or null. */
	public String getLoginUser() {
		return loginUser;
	}
}
