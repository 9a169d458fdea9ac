package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Backend stand-in: the older version's main screens and account ({@code index.php?a=game&m=Mobile...&c=...}):
 * the home (banner, boutique courses, the user's courses, categories), career directions, study interests,
 * registration, the user's sex/QQ/motto and face, gold, binding and changing the mobile number, suggestions.
 * Its data is the seed's "wyzc" key over the shared users and courses; gold is the user's coin.
 */
public class WMainActions {
	private static final Random random = new Random();

	public static void register(final BackendServer s) throws Exception {
		TlsFront.start();
		s.on("getIndex", r -> {
			JsonObject w = s.obj("wyzc");
			JsonObject u = s.user(r);
			JsonObject d = new JsonObject();
			d.add("banner", w.get("banners"));
			JsonArray tree = new JsonArray(), mytree = new JsonArray();
			for (JsonElement e : s.list("courses")) {
				JsonObject c = e.getAsJsonObject();
				if (u != null && u.has("studyCourses") && u.getAsJsonArray("studyCourses").contains(c.get("courseId"))) {
					mytree.add(tree(s, c));
				} else if (c.has("quality")) {
					tree.add(tree(s, c));
				}
			}
			d.add("tree", tree);
			if (r.param("type").equals("1")) {
				d.add("mytree", mytree);
				d.add("category", categories(s));
			}
			return BackendServer.ok(d);
		});
		s.on("getDirection", r -> BackendServer.ok(s.obj("wyzc").get("directions")));
		s.on("getCourseCategory", r -> BackendServer.ok(categories(s)));
		s.on("getInterestSetting", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject d = new JsonObject();
			JsonObject set = interests(s).getAsJsonObject(AccountActions.str(u, "uid"));
			d.addProperty("step", set == null ? "" : AccountActions.str(set, "step"));
			JsonArray courses = new JsonArray();
			if (set != null) {
				for (String id : AccountActions.str(set, "interestIds").split(",")) {
					JsonObject c = AccountActions.byKey(categories(s), "id", id);
					if (c != null) {
						courses.add(c);
					}
				}
			}
			d.add("courses", courses);
			return BackendServer.ok(d);
		});
		s.on("submitInterestSetting", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			if (r.param("interestIds").isEmpty() || r.param("step").isEmpty()) {
				return BackendServer.fail(1001, "请选择兴趣和学习阶段");
			}
			String uid = AccountActions.str(u, "uid");
			boolean first = !interests(s).has(uid);
			JsonObject set = new JsonObject();
			set.addProperty("interestIds", r.param("interestIds"));
			set.addProperty("step", r.param("step"));
			interests(s).add(uid, set);
			return gold(u, first ? s.obj("wyzc").get("interestGold").getAsInt() : 0);
		});
		s.on("getUserGoldNum", r -> {
			JsonObject u = s.user(r);
			return u == null ? AccountActions.refuse(s, r) : goldNum(coin(u));
		});
		s.on("giveKeepLoginGold", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			return gold(u, s.obj("wyzc").get("keepLoginGold").getAsInt());
		});
		s.on("isOfflineMsg", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			return u.has("offlineMsg") ? BackendServer.ok(u.get("offlineMsg")) : BackendServer.fail(1001, "no offline messages");
		});
		// the app reads this one undecoded, so it is answered as the m=Mobile actions are
		s.on("getVersionInfo", r -> {
			r.params.put("m", "Mobile");
			return BackendServer.ok(s.obj("wyzc").get("version"));
		});
		s.on("reg", r -> {
			String email = r.param("email").trim(), uname = r.param("uname").trim(), pwd = r.param("password");
			if (email.isEmpty() || uname.isEmpty() || pwd.isEmpty()) {
				return BackendServer.fail(1001, "请填写完整的注册信息");
			}
			if (!pwd.equals(r.param("repassword"))) {
				return BackendServer.fail(1001, "两次输入的密码不一致");
			}
			if (AccountActions.find(s.list("users"), email) != null) {
				return BackendServer.fail(1001, "该邮箱已被注册");
			}
			JsonObject u = new JsonObject();
			u.addProperty("uid", String.valueOf(100 + s.list("users").size() + 1));
			u.addProperty("account", email);
			u.addProperty("email", email);
			u.addProperty("password", pwd);
			u.addProperty("nickname", uname);
			u.addProperty("type", "1");
			u.addProperty("coin", "0");
			u.addProperty("oauth_token", "tok" + AccountActions.str(u, "uid") + "x" + Math.abs(random.nextInt()));
			u.addProperty("oauth_token_secret", "sec" + AccountActions.str(u, "uid") + "x" + Math.abs(random.nextInt()));
			s.list("users").add(u);
			JsonObject d = new JsonObject();
			d.addProperty("uid", Integer.parseInt(AccountActions.str(u, "uid")));
			d.addProperty("oauth_token", AccountActions.str(u, "oauth_token"));
			d.addProperty("oauth_token_secret", AccountActions.str(u, "oauth_token_secret"));
			JsonObject o = BackendServer.ok(d);
			o.addProperty("msg", "注册成功");
			return o;
		});
		s.on("getUserInfo", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject o = BackendServer.ok("");
			o.addProperty("sex", "female".equals(AccountActions.str(u, "sex")) ? 1 : 0);
			o.addProperty("qq", AccountActions.str(u, "qq"));
			o.addProperty("motto", AccountActions.str(u, "signature"));
			return o;
		});
		s.on("setUserInfo", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			u.addProperty("sex", r.param("sex").equals("1") ? "female" : "male");
			u.addProperty("qq", r.param("contactqq"));
			u.addProperty("signature", r.param("intromotto"));
			return BackendServer.ok("");
		});
		s.on("setUserFace", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return BackendServer.fail(1002, "登录信息过期");
			}
			byte[] big = r.files.get("big");
			if (big == null || big.length == 0) {
				return BackendServer.fail(1001, "没有头像");
			}
			String name = "face" + AccountActions.str(u, "uid") + "_" + s.uploads.size() + ".jpg";
			s.uploads.put(name, big);
			u.addProperty("userface", "http://www.courses.example/static/" + name);
			JsonObject d = new JsonObject();
			d.addProperty("middle", "/static/" + name);
			return BackendServer.ok(d);
		});
		s.on("getMobileCode", r -> {
			if (!r.param("mobile").matches("1\\d{10}")) {
				return BackendServer.fail(1001, "手机号码不正确");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			s.obj("accountCodes").addProperty(r.param("mobile"), code);
			return BackendServer.ok("");
		});
		s.on("bindMobile", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject bad = useCode(s, u, r.param("mobile"), r.param("code"));
			if (bad != null) {
				return bad;
			}
			boolean first = !u.has("boundMobile");
			u.addProperty("phone", r.param("mobile"));
			u.addProperty("boundMobile", "1");
			return gold(u, first ? s.obj("wyzc").get("bindGold").getAsInt() : 0);
		});
		s.on("chgAccount", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			boolean mobile = r.params.containsKey("mobile");
			String account = mobile ? r.param("mobile") : r.param("email");
			JsonObject bad = useCode(s, u, account, r.param("verify_code"));
			if (bad != null) {
				return bad;
			}
			u.addProperty(mobile ? "phone" : "email", account);
			return BackendServer.ok(account);
		});
		s.on("doFeedBack", r -> {
			if (r.param("info").trim().isEmpty()) {
				return BackendServer.fail(1001, "请填写建议内容");
			}
			JsonObject f = new JsonObject();
			f.addProperty("mid", r.param("mid"));
			f.addProperty("type", r.param("type"));
			f.addProperty("info", r.param("info"));
			s.obj("wyzc").getAsJsonArray("feedback").add(f);
			JsonObject o = BackendServer.ok("");
			o.addProperty("msg", "感谢您的建议");
			return o;
		});
	}

	/** A course as the older home lists it. */
	private static JsonObject tree(BackendServer s, JsonObject c) {
		JsonObject t = new JsonObject();
		t.addProperty("treeId", AccountActions.str(c, "courseId"));
		t.addProperty("name", AccountActions.str(c, "courseTitle"));
		t.addProperty("pic", CourseActions.picture(c).replace("http://www.courses.example/", ""));
		t.addProperty("studynum", AccountActions.str(c, "studentNum"));
		JsonObject cat = AccountActions.byKey(s.obj("wyzc").getAsJsonArray("categories"), "id", AccountActions.str(c, "categoryId"));
		t.addProperty("treeType", cat == null ? "" : AccountActions.str(cat, "name"));
		t.addProperty("teacherName", CourseActions.teacherNames(s, AccountActions.str(c, "courseId")));
		t.addProperty("level", AccountActions.str(c, "lessonNum"));
		t.addProperty("type", c.has("free") ? "1" : "2");
		return t;
	}

	/** The course categories, each with the number of its courses. */
	private static JsonArray categories(BackendServer s) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.obj("wyzc").getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			int n = 0;
			for (JsonElement k : s.list("courses")) {
				if (AccountActions.str(k.getAsJsonObject(), "categoryId").equals(AccountActions.str(c, "id"))) {
					n++;
				}
			}
			c.addProperty("courseCount", String.valueOf(n));
			out.add(c);
		}
		return out;
	}

	private static JsonObject interests(BackendServer s) {
		return s.obj("wyzc").getAsJsonObject("interests");
	}

	private static int coin(JsonObject u) {
		String c = AccountActions.str(u, "coin");
		return c.isEmpty() ? 0 : Integer.parseInt(c);
	}

	/** Gives the user n gold (maybe none); the answer's goldNum is what was given. */
	private static JsonObject gold(JsonObject u, int n) {
		u.addProperty("coin", String.valueOf(coin(u) + n));
		return goldNum(n);
	}

	private static JsonObject goldNum(int n) {
		JsonObject d = new JsonObject();
		d.addProperty("goldNum", n);
		return BackendServer.ok(d);
	}

	/** Null if the code is the one last sent to the account (used up then), else the refusal. */
	private static JsonObject useCode(BackendServer s, JsonObject u, String account, String code) {
		JsonObject other = AccountActions.byKey(s.list("users"), "phone", account);
		if (other != null && other != u) {
			return BackendServer.fail(1003, "该号码已被绑定");
		}
		JsonObject codes = s.obj("accountCodes");
		if (code.isEmpty() || !AccountActions.str(codes, account).equals(code)) {
			return BackendServer.fail(1004, "验证码错误");
		}
		codes.remove(account);
		return null;
	}
}
