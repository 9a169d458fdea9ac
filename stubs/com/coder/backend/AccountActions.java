package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.TIMManager;

import java.util.Random;

/**
 * Backend stand-in: the account actions (login, cloud-account binding, user info, balance, the IM signature,
 * codes "sent" to a phone or e-mail, which are kept in state "accountCodes" so a test can read them, and
 * changing the bound phone, e-mail or password).
 */
public class AccountActions {
	static final int IM_APP_ID = 1400000001, IM_ACCOUNT_TYPE = 8000;
	private static final Random random = new Random();

	public static void register(final BackendServer s) {
		s.on("loginAction", r -> {
			boolean cloud = r.param("isCloudLogin").equals("1");
			JsonObject u = find(s.list(cloud ? "accountCloud" : "users"), r.param("account"));
			JsonObject cfg = s.obj("config");
			if (u == null) {
				return BackendServer.fail(1001, cfg.get("TIP_LOGIN_NO_ACCOUNT").getAsString());
			}
			if (!str(u, "password").equals(r.param("password"))) {
				return BackendServer.fail(1002, cfg.get("TIP_LOGIN_ERR_PWD").getAsString());
			}
			if (cloud) {
				JsonObject local = byKey(s.list("users"), "centerUid", str(u, "uid"));
				if (local == null) {
					JsonObject d = new JsonObject();
					d.addProperty("isBind", "0");
					d.addProperty("uid", str(u, "uid"));
					d.addProperty("account", str(u, "account"));
					d.addProperty("userface", str(u, "userface"));
					return BackendServer.ok(d);
				}
				u = local;
			}
			newToken(u);
			return BackendServer.ok(userData(u, r));
		});
		s.on("addBindUserAction", r -> {
			JsonObject c = byKey(s.list("accountCloud"), "uid", r.param("uid"));
			if (c == null) {
				return BackendServer.fail(1001, "No such cloud account");
			}
			if (byKey(s.list("users"), "centerUid", r.param("uid")) != null || find(s.list("users"), r.param("account")) != null) {
				return BackendServer.fail(1003, "This account is already bound");
			}
			JsonObject u = new JsonObject();
			u.addProperty("uid", String.valueOf(100 + s.list("users").size() + 1));
			u.addProperty("account", r.param("account"));
			u.addProperty("password", str(c, "password"));
			u.addProperty("nickname", r.param("account"));
			u.addProperty("userface", str(c, "userface"));
			u.addProperty("centerUid", r.param("uid"));
			u.addProperty("type", "1");
			newToken(u);
			s.list("users").add(u);
			return BackendServer.ok(userData(u, r));
		});
		s.on("getUserInfoAction", r -> {
			JsonObject u = s.user(r);
			return u == null ? refuse(s, r) : BackendServer.ok(userData(u, r));
		});
		s.on("uploadUpdatePhotoAction", r -> {
			JsonObject u = byKey(s.list("users"), "uid", r.param("uid"));
			if (u == null || !str(u, "oauth_token").equals(r.param("oauth_token"))) {
				r.params.put("mid", r.param("uid"));
				return refuse(s, r);
			}
			if (!r.files.containsKey("photo")) {
				return BackendServer.fail(1001, "No photo");
			}
			String name = "banner" + str(u, "uid") + "_" + s.uploads.size() + ".jpg";
			s.uploads.put(name, r.files.get("photo"));
			u.addProperty("banner", "http://www.courses.example/static/" + name);
			return BackendServer.ok(str(u, "banner"));
		});
		s.on("getCoinAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return refuse(s, r);
			}
			JsonObject d = new JsonObject();
			d.addProperty("cash", str(u, "balance"));
			d.addProperty("gold", str(u, "coin"));
			return BackendServer.ok(d);
		});
		s.on("getTencentUserSignAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return refuse(s, r);
			}
			String id = "kzxt_" + str(u, "uid");
			JsonObject d = new JsonObject();
			d.addProperty("accountType", IM_ACCOUNT_TYPE);
			d.addProperty("sdkAppID", IM_APP_ID);
			d.addProperty("identifier", id);
			d.addProperty("userSig", TIMManager.sign(IM_APP_ID, id));
			return BackendServer.ok(d);
		});
		s.on("getMobileCodeAction", r -> sendCode(s, r.param("mobile"), r.param("type")));
		s.on("getEmailCodeAction", r -> sendCode(s, r.param("email"), r.param("type")));
		s.on("checkCodeAction", r -> useCode(s, r.param("account"), r.param("code"))
				? BackendServer.ok("") : BackendServer.fail(1004, "Wrong code"));
		s.on("checkPasswordAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return refuse(s, r);
			}
			return str(u, "password").equals(r.param("password")) ? BackendServer.ok("") : BackendServer.fail(1002, "Wrong password");
		});
		s.on("chgAccountAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return refuse(s, r);
			}
			String field = r.param("type").equals("1") ? "email" : "phone";
			JsonObject other = byKey(s.list("users"), field, r.param("account"));
			if (other != null && other != u) {
				return BackendServer.fail(1003, "This account is already bound");
			}
			if (!useCode(s, r.param("account"), r.param("code"))) {
				return BackendServer.fail(1004, "Wrong code");
			}
			u.addProperty(field, r.param("account"));
			return BackendServer.ok(r.param("account"));
		});
		s.on("findPasswordAction", r -> {
			JsonObject u = find(s.list("users"), r.param("account"));
			if (u == null) {
				return BackendServer.fail(1001, "No such account");
			}
			if (r.param("password").isEmpty() || !r.param("password").equals(r.param("confirmPassword"))) {
				return BackendServer.fail(1005, "The passwords differ");
			}
			if (!useCode(s, r.param("account"), r.param("sms_code"))) {
				return BackendServer.fail(1004, "Wrong code");
			}
			u.addProperty("password", r.param("password"));
			return BackendServer.ok("");
		});
		s.on("UserInfoBindAction", r -> {
			JsonObject u = byKey(s.list("users"), "uid", r.param("uid"));
			if (u == null) {
				return BackendServer.fail(1001, "No such account");
			}
			String kind = r.param("type").equals("1") ? "qq" : "wx";
			u.addProperty(kind + "Name", r.param("thirdName"));
			u.addProperty(kind + "Token", r.param("token"));
			return BackendServer.ok(userData(u, r));
		});
		s.on("UserInfoUnBindAction", r -> {
			JsonObject u = byKey(s.list("users"), "uid", r.param("uid"));
			if (u == null || !str(u, "oauth_token").equals(r.param("oauth_token"))) {
				r.params.put("mid", r.param("uid"));
				return refuse(s, r);
			}
			String kind = r.param("type").equals("1") ? "qq" : "wx";
			if (!str(u, kind + "Token").equals(r.param("token"))) {
				return BackendServer.fail(1006, "Not bound");
			}
			u.remove(kind + "Name");
			u.remove(kind + "Token");
			return BackendServer.ok("");
		});
	}

	/** The answer to a request whose token is not the user's: 2001 if it was replaced by a later login, else 2004. */
	public static JsonObject refuse(BackendServer s, BackendServer.Request r) {
		JsonObject u = byKey(s.list("users"), "uid", r.param("mid"));
		if (u != null && u.has("usedTokens") && u.getAsJsonArray("usedTokens").toString().contains("\"" + r.param("oauth_token") + "\"")) {
			return BackendServer.fail(2001, "Logged in on another device");
		}
		return BackendServer.fail(2004, "Login expired");
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static JsonObject byKey(JsonArray list, String k, String v) {
		for (JsonElement e : list) {
			if (!v.isEmpty() && str(e.getAsJsonObject(), k).equals(v)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user whose account, phone or e-mail this is. */
	static JsonObject find(JsonArray list, String account) {
		for (String k : new String[] {"account", "phone", "email"}) {
			JsonObject u = byKey(list, k, account);
			if (u != null) {
				return u;
			}
		}
		return null;
	}

	/** A login gives the user a new token; the old one is remembered as used. */
	private static void newToken(JsonObject u) {
		if (u.has("oauth_token")) {
			if (!u.has("usedTokens")) {
				u.add("usedTokens", new JsonArray());
			}
			u.getAsJsonArray("usedTokens").add(u.get("oauth_token"));
		}
		u.addProperty("oauth_token", "tok" + str(u, "uid") + "x" + Math.abs(random.nextInt()));
		u.addProperty("oauth_token_secret", "sec" + str(u, "uid") + "x" + Math.abs(random.nextInt()));
	}

	private static JsonObject userData(JsonObject u, BackendServer.Request r) {
		JsonObject d = new JsonObject();
		for (String k : new String[] {"uid", "account", "oauth_token", "oauth_token_secret", "nickname", "email", "userface",
				"signature", "studNum", "idPhoto", "qqName", "wxName", "qqToken", "wxToken", "thirdName"}) {
			d.addProperty(k, str(u, k));
		}
		d.addProperty("openId", str(u, "uid"));
		d.addProperty("mobile", str(u, "phone"));
		d.addProperty("sex", str(u, "sex").isEmpty() ? "male" : str(u, "sex"));
		d.addProperty("cash", str(u, "balance"));
		d.addProperty("gold", str(u, "coin"));
		d.addProperty("isTeacher", str(u, "type").equals("2") ? 1 : 0);
		d.addProperty("deviceId", r.param("deviceId"));
		return d;
	}

	private static JsonObject sendCode(BackendServer s, String account, String type) {
		if (account.isEmpty()) {
			return BackendServer.fail(1001, "No account given");
		}
		if (type.equals("verify") && find(s.list("users"), account) == null) {
			return BackendServer.fail(1001, "No such account");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		s.obj("accountCodes").addProperty(account, code);
		return BackendServer.ok("");
	}

	/** True if this is the code last sent to the account; a code is good once. */
	private static boolean useCode(BackendServer s, String account, String code) {
		JsonObject codes = s.obj("accountCodes");
		if (code.isEmpty() || !str(codes, account).equals(code)) {
			return false;
		}
		codes.remove(account);
		return true;
	}
}
