package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Backend stand-in: attendance sign-ins. A class's teacher starts and ends a sign-in (a number, a place and a range);
 * the class's students sign in with that number (online, offline later, or by sound); the teacher lists the sign-ins,
 * sees who signed and changes a student's state and tags; students list their own records.
 * Seeds: signTags, signIns (each "ago" seconds before the state was loaded; "length" seconds long once ended); the
 * classes, their teachers and students are the shared classes and classMembers. Starting a sign-in leaves a notice
 * in the class's chat room (imSysMsgs), from which its students reach it.
 */
public class SignActions {

	public static void register(final BackendServer s) {
		s.on("createSignInAction", r -> create(s, r));
		s.on("closeSignInAction", r -> close(s, r));
		s.on("getSignNumberAction", r -> number(s, r));
		s.on("getSignInTimeAction", r -> time(s, r));
		s.on("courseSignInAction", r -> signIn(s, r));
		s.on("getSignInMemberListAction", r -> members(s, r));
		s.on("getSignRecordListInTeacherAction", r -> teacherList(s, r));
		s.on("deleteSignRecodeAction", r -> delete(s, r));
		s.on("getOperationDetaiListInTeacherAction", r -> logs(s, r));
		s.on("getUserSignInListAction", r -> userList(s, r));
		s.on("commitOffLineSignAction", r -> commit(s, r, false));
		s.on("commitSignNumberAction", r -> commit(s, r, false));
		s.on("commitVoiceSignAction", r -> commit(s, r, true));
		s.on("getClassTeachListAction", r -> teachList(s, r));
	}

	/** A class's lectures (the teaching area's classTeaches) in the chosen time, each with the sign-ins made during it. */
	static JsonObject teachList(BackendServer s, BackendServer.Request r) {
		JsonObject u = s.user(r);
		if (u == null) {
			return AccountActions.refuse(s, r);
		}
		JsonObject c = klass(s, r);
		long from = day(r.param("startDate"), false), to = day(r.param("endDate"), true);
		if (r.intParam("month", 0) > 0) {
			to = now();
			from = to - r.intParam("month", 0) * 30L * 86400;
		}
		JsonArray rows = new JsonArray();
		for (JsonElement e : s.list("classTeaches")) {
			JsonObject t = e.getAsJsonObject();
			long stm = t.get("stm").getAsLong(), etm = t.get("endAt").getAsLong();
			if (!str(t, "classId").equals(r.param("classId")) || (from >= 0 && stm < from) || (to >= 0 && stm > to)) {
				continue;
			}
			JsonObject x = new JsonObject();
			for (String k : new String[] {"number", "courseId", "classId", "type", "needSignIn"}) {
				x.addProperty(k, str(t, k));
			}
			x.addProperty("status", str(t, "status").equals("ended") ? "2" : "1");
			x.addProperty("stm", String.valueOf(stm));
			x.addProperty("etm", String.valueOf(etm));
			x.addProperty("friendStm", friendly(stm));
			x.addProperty("friendEtm", friendly(etm));
			x.addProperty("teachTime", String.valueOf((etm - stm) / 60));
			JsonArray evaluations = t.has("evaluations") ? t.getAsJsonArray("evaluations") : new JsonArray();
			float[] sum = new float[3];
			JsonObject mine = new JsonObject();
			for (JsonElement ev : evaluations) {
				JsonObject o = ev.getAsJsonObject();
				String[] keys = {"tq", "cq", "ci"};
				for (int i = 0; i < 3; i++) {
					sum[i] += o.get(keys[i]).getAsFloat();
				}
				if (str(o, "uid").equals(str(u, "uid"))) {
					mine = o;
				}
			}
			int n = Math.max(1, evaluations.size());
			x.addProperty("tqTotal", String.valueOf(sum[0] / n));
			x.addProperty("cqTotal", String.valueOf(sum[1] / n));
			x.addProperty("ciTotal", String.valueOf(sum[2] / n));
			x.add("myEvaluate", mine);
			x.addProperty("scoreNum", String.valueOf(evaluations.size()));
			JsonArray signIns = new JsonArray();
			if (c != null) {
				x.addProperty("totalNum", String.valueOf(c.getAsJsonArray("members").size()));
				for (JsonObject o : classSigns(s, c)) {
					long t0 = num(str(o, "stm"));
					if (t0 >= stm && t0 <= etm) {
						JsonObject y = summary(o, c);
						for (JsonElement re : o.getAsJsonArray("records")) {
							if (str(re.getAsJsonObject(), "userId").equals(str(u, "uid"))) {
								for (String k : new String[] {"isSignIn", "inRange", "online"}) {
									y.addProperty(k, str(re.getAsJsonObject(), k));
								}
							}
						}
						signIns.add(y);
					}
				}
			}
			x.add("signInList", signIns);
			rows.add(x);
		}
		JsonObject p = BackendServer.page(rows, r);
		JsonObject o = BackendServer.ok(p.get("list"));
		o.addProperty("page", r.intParam("page", 1));
		o.addProperty("total", rows.size());
		o.add("totalPage", p.get("totalPage"));
		o.addProperty("startDate", r.param("startDate"));
		o.addProperty("endDate", r.param("endDate"));
		return o;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String str(JsonObject o, String k) {
		return AccountActions.str(o, k);
	}

	static long num(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String friendly(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** Every sign-in; seeded ones get their times from their age the first time they are read. */
	static JsonArray signs(BackendServer s) {
		JsonArray all = s.list("signIns");
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			if (!o.has("stm")) {
				long stm = now() - num(str(o, "ago"));
				o.addProperty("stm", String.valueOf(stm));
				o.addProperty("etm", o.has("length") ? String.valueOf(stm + num(str(o, "length"))) : "");
				for (JsonElement re : o.getAsJsonArray("records")) {
					JsonObject rec = re.getAsJsonObject();
					if (rec.has("after")) {
						rec.addProperty("time", String.valueOf(stm + num(str(rec, "after"))));
					}
				}
			}
			// a sign-in with a length of time ends by itself when that time is up
			long limit = num(str(o, "signTime"));
			if (str(o, "status").equals("1") && limit > 0 && now() > num(str(o, "stm")) + limit) {
				o.addProperty("status", "2");
				o.addProperty("etm", String.valueOf(num(str(o, "stm")) + limit));
			}
		}
		return all;
	}

	/** The request's class of a course, with its students as members. */
	static JsonObject klass(BackendServer s, BackendServer.Request r) {
		JsonObject c = ClassesActions.classOf(s, r.param("classId"));
		if (c == null || !r.param("courseId").isEmpty() && !str(c, "courseId").equals(r.param("courseId"))) {
			return null;
		}
		JsonArray members = new JsonArray();
		for (JsonElement id : ClassesActions.students(s, c)) {
			JsonObject m = new JsonObject();
			m.add("userId", id);
			members.add(m);
		}
		c = c.deepCopy();
		c.add("members", members);
		return c;
	}

	static boolean teaches(JsonObject c, JsonObject u) {
		return c != null && str(c, "createUid").equals(str(u, "uid"));
	}

	static JsonObject running(BackendServer s, JsonObject c) {
		for (JsonElement e : signs(s)) {
			JsonObject o = e.getAsJsonObject();
			if (same(o, c) && str(o, "status").equals("1")) {
				return o;
			}
		}
		return null;
	}

	static boolean same(JsonObject sign, JsonObject c) {
		return str(sign, "classId").equals(str(c, "classId")) && str(sign, "courseId").equals(str(c, "courseId"));
	}

	/** The sign-in with the request's number in the request's class, or null. */
	static JsonObject sign(BackendServer s, BackendServer.Request r, String number) {
		JsonObject c = klass(s, r);
		for (JsonElement e : signs(s)) {
			JsonObject o = e.getAsJsonObject();
			if (c != null && same(o, c) && str(o, "number").equals(number)) {
				return o;
			}
		}
		return null;
	}

	static List<JsonObject> classSigns(BackendServer s, JsonObject c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : signs(s)) {
			if (same(e.getAsJsonObject(), c)) {
				out.add(e.getAsJsonObject());
			}
		}
		out.sort((a, b) -> Long.compare(num(str(b, "stm")), num(str(a, "stm"))));
		return out;
	}

	static JsonObject memberOf(JsonObject c, String uid) {
		for (JsonElement e : c.getAsJsonArray("members")) {
			if (str(e.getAsJsonObject(), "userId").equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static boolean member(JsonObject c, String uid) {
		return c != null && memberOf(c, uid) != null;
	}

	static JsonObject record(JsonObject sign, String uid) {
		for (JsonElement e : sign.getAsJsonArray("records")) {
			if (str(e.getAsJsonObject(), "userId").equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		JsonObject rec = new JsonObject();
		rec.addProperty("userId", uid);
		rec.addProperty("isSignIn", "0");
		rec.add("tags", new JsonArray());
		sign.getAsJsonArray("records").add(rec);
		return rec;
	}

	static boolean signed(JsonObject sign, String uid) {
		for (JsonElement e : sign.getAsJsonArray("records")) {
			JsonObject rec = e.getAsJsonObject();
			if (str(rec, "userId").equals(uid) && str(rec, "isSignIn").equals("1")) {
				return true;
			}
		}
		return false;
	}

	static int signedCount(JsonObject sign, JsonObject c) {
		int n = 0;
		for (JsonElement e : c.getAsJsonArray("members")) {
			if (signed(sign, str(e.getAsJsonObject(), "userId"))) {
				n++;
			}
		}
		return n;
	}

	static String name(BackendServer s, String uid, JsonObject m) {
		JsonObject u = AccountActions.byKey(s.list("users"), "uid", uid);
		return u != null ? str(u, "nickname") : str(m, "userName");
	}

	/** Whether a place is within the sign-in's range of its place (a range of 0 or none is unlimited). */
	static String inRange(JsonObject sign, String lat, String lng) {
		double range;
		try {
			range = Double.parseDouble(str(sign, "signRange"));
		} catch (NumberFormatException e) {
			range = 0;
		}
		if (range <= 0) {
			return "1";
		}
		double la, lo, sla, slo;
		try {
			la = Double.parseDouble(lat);
			lo = Double.parseDouble(lng);
			sla = Double.parseDouble(str(sign, "y"));
			slo = Double.parseDouble(str(sign, "x"));
		} catch (NumberFormatException e) {
			return "0";
		}
		if (la == 0 && lo == 0) {
			return "0";
		}
		double dLa = Math.toRadians(la - sla), dLo = Math.toRadians(lo - slo);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(Math.toRadians(sla)) * Math.cos(Math.toRadians(la)) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)) <= range ? "1" : "0";
	}

	static void log(JsonObject sign, String uid, String text) {
		JsonObject l = new JsonObject();
		l.addProperty("userId", uid);
		l.addProperty("log", text);
		l.addProperty("signDate", String.valueOf(now()));
		sign.getAsJsonArray("logs").add(l);
	}

	static JsonObject create(BackendServer s, BackendServer.Request r) {
		JsonObject u = s.user(r);
		if (u == null) {
			return AccountActions.refuse(s, r);
		}
		JsonObject c = klass(s, r);
		if (c == null) {
			return BackendServer.fail(1001, "没有这个班级");
		}
		if (!teaches(c, u)) {
			return BackendServer.fail(1003, "只有本班老师可以发起签到");
		}
		if (running(s, c) != null) {
			return BackendServer.fail(1002, "本班已有进行中的签到");
		}
		long max = 100000;
		for (JsonElement e : signs(s)) {
			max = Math.max(max, num(str(e.getAsJsonObject(), "number")));
		}
		JsonObject o = new JsonObject();
		o.addProperty("number", String.valueOf(max + 1));
		o.addProperty("courseId", str(c, "courseId"));
		o.addProperty("classId", str(c, "classId"));
		o.addProperty("publicCourse", str(c, "publicCourse"));
		o.addProperty("status", "1");
		o.addProperty("stm", String.valueOf(now()));
		o.addProperty("etm", "");
		o.addProperty("x", r.param("longitude"));
		o.addProperty("y", r.param("latitude"));
		o.addProperty("signRange", r.param("signRange"));
		o.addProperty("signTime", r.param("signTime"));
		o.add("records", new JsonArray());
		o.add("logs", new JsonArray());
		log(o, str(u, "uid"), str(u, "nickname") + " 发起了签到");
		s.list("signIns").add(o);
		notice(s, o, c, u);
		JsonObject data = new JsonObject();
		data.addProperty("number", str(o, "number"));
		data.addProperty("stm", str(o, "stm"));
		return BackendServer.ok(data);
	}

	/** The sign-in's notice in its class's chat room: its id is the sign-in's number. */
	static void notice(BackendServer s, JsonObject sign, JsonObject c, JsonObject teacher) {
		JsonObject n = new JsonObject();
		n.addProperty("id", str(sign, "number"));
		n.addProperty("chatRoomId", str(c, "chatRoomId"));
		n.addProperty("type", "signIn");
		n.addProperty("title", "Sign in for " + str(c, "className"));
		n.addProperty("ctime", now());
		for (String k : new String[] {"className", "classId", "courseId", "publicCourse"}) {
			n.addProperty(k, str(c, k));
		}
		n.addProperty("teachersId", str(teacher, "uid"));
		n.addProperty("teachers", str(teacher, "nickname"));
		n.addProperty("userName", str(teacher, "nickname"));
		s.list("imSysMsgs").add(n);
	}

	static JsonObject close(BackendServer s, BackendServer.Request r) {
		JsonObject u = s.user(r);
		if (u == null) {
			return AccountActions.refuse(s, r);
		}
		JsonObject c = klass(s, r);
		if (!teaches(c, u)) {
			return BackendServer.fail(1003, "只有本班老师可以结束签到");
		}
		JsonObject o = sign(s, r, r.param("number"));
		if (o == null || !str(o, "status").equals("1")) {
			return BackendServer.fail(1004, "签到不存在或已结束");
		}
		o.addProperty("status", "2");
		o.addProperty("etm", String.valueOf(now()));
		log(o, str(u, "uid"), str(u, "nickname") + " 结束了签到");
		JsonObject data = new JsonObject();
		data.addProperty("number", str(o, "number"));
		data.addProperty("signInNum", String.valueOf(signedCount(o, c)));
		return BackendServer.ok(data);
	}

	static JsonObject number(BackendServer s, BackendServer.Request r) {
		if (s.user(r) == null) {
			return AccountActions.refuse(s, r);
		}
		JsonObject c = klass(s, r);
		JsonObject o = c == null ? null : running(s, c);
		if (o == null) {
			return BackendServer.fail(1004, "老师还没有发起签到");
		}
		JsonObject teach = TeachingActions.running(s, str(c, "classId"));
		JsonObject data = new JsonObject();
		data.addProperty("signNumber", str(o, "number"));
		data.addProperty("teachStatus", teach == null ? "0" : "1");
		data.addProperty("teachEndTime", teach == null ? "" : String.valueOf(TeachingActions.remaining(teach)));
		return BackendServer.ok(data);
	}

	static JsonObject time(BackendServer s, BackendServer.Request r) {
		JsonObject u = s.user(r);
		if (u == null) {
			return AccountActions.refuse(s, r);
		}
		JsonObject c = klass(s, r);
		if (c == null || (r.param("number").isEmpty() && running(s, c) == null)) {
			return BackendServer.fail(1004, "老师还没有发起签到");
		}
		JsonObject o = sign(s, r, r.param("number"));
		if (o == null) {
			return BackendServer.fail(1005, "签到码错误");
		}
		if (signed(o, str(u, "uid"))) {
			return BackendServer.fail(1006, "您已签到");
		}
		if (!str(o, "status").equals("1")) {
			return BackendServer.fail(1005, "本次签到已结束");
		}
		long limit = num(str(o, "signTime"));
		JsonObject data = new JsonObject();
		data.addProperty("timeRemaining", String.valueOf(limit > 0 ? num(str(o, "stm")) + limit - now() : 0));
		return BackendServer.ok(data);
	}

	static JsonObject signIn(BackendServer s, BackendServer.Request r) {
		JsonObject u = s.user(r);
		if (u == null) {
			return AccountActions.refuse(s, r);
		}
		JsonObject c = klass(s, r);
		JsonObject o = sign(s, r, r.param("number"));
		if (r.params.containsKey("signUid")) {
			// the teacher changes one student's state and tags
			if (!teaches(c, u)) {
				return BackendServer.fail(1003, "只有本班老师可以修改签到");
			}
			if (o == null || !member(c, r.param("signUid"))) {
				return BackendServer.fail(1005, "没有这条签到");
			}
			JsonObject rec = record(o, r.param("signUid"));
			boolean in = r.param("type").equals("signIn");
			if (in && !str(rec, "isSignIn").equals("1")) {
				rec.addProperty("time", String.valueOf(now()));
				rec.addProperty("online", "1");
				rec.addProperty("inRange", "1");
			}
			rec.addProperty("isSignIn", in ? "1" : "0");
			JsonArray tags = new JsonArray();
			List<String> names = new ArrayList<String>();
			for (String t : r.param("tags").split(",")) {
				for (JsonElement te : s.list("signTags")) {
					if (!t.isEmpty() && str(te.getAsJsonObject(), "en").equals(t)) {
						tags.add(t);
						names.add(str(te.getAsJsonObject(), "zh"));
					}
				}
			}
			rec.add("tags", tags);
			log(o, r.param("signUid"), str(u, "nickname") + " 将 " + name(s, r.param("signUid"), memberOf(c, r.param("signUid"))) + " 改为"
					+ (in ? "已签到" : "未签到") + (names.isEmpty() ? "" : " (" + String.join(",", names) + ")"));
			JsonObject data = new JsonObject();
			data.addProperty("userId", r.param("signUid"));
			data.addProperty("isSignIn", str(rec, "isSignIn"));
			JsonObject ok = BackendServer.ok(data);
			ok.addProperty("msg", "修改成功");
			return ok;
		}
		if (o == null) {
			return BackendServer.fail(1005, "签到码错误");
		}
		if (!str(o, "status").equals("1")) {
			return BackendServer.fail(1005, "本次签到已结束");
		}
		String uid = str(u, "uid");
		if (!member(c, uid)) {
			return BackendServer.fail(1007, "你不是本班学生");
		}
		if (signed(o, uid)) {
			return BackendServer.fail(1011, "您已签到");
		}
		JsonObject rec = record(o, uid);
		rec.addProperty("isSignIn", "1");
		rec.addProperty("time", String.valueOf(now()));
		rec.addProperty("online", "1");
		rec.addProperty("inRange", inRange(o, r.param("latitude"), r.param("longitude")));
		log(o, uid, str(u, "nickname") + " 签到");
		JsonObject data = new JsonObject();
		data.addProperty("number", str(o, "number"));
		data.addProperty("userSignInTime", str(rec, "time"));
		JsonObject ok = BackendServer.ok(data);
		ok.addProperty("msg", "签到成功");
		return ok;
	}

	/** The fields a sign-in is listed with. */
	static JsonObject summary(JsonObject o, JsonObject c) {
		int total = c.getAsJsonArray("members").size();
		int in = signedCount(o, c);
		JsonObject x = new JsonObject();
		for (String k : new String[] {"courseId", "classId", "number", "publicCourse", "signRange", "signTime", "stm"}) {
			x.addProperty(k, str(o, k));
		}
		String etm = str(o, "etm").isEmpty() ? String.valueOf(now()) : str(o, "etm");
		x.addProperty("etm", etm);
		x.addProperty("friendStm", friendly(num(str(o, "stm"))));
		x.addProperty("friendEtm", str(o, "etm").isEmpty() ? "" : friendly(num(etm)));
		x.addProperty("signInNum", String.valueOf(in));
		x.addProperty("unSignInNum", String.valueOf(total - in));
		x.addProperty("totalNum", String.valueOf(total));
		return x;
	}

	static JsonArray tagsOf(BackendServer s, JsonObject rec) {
		JsonArray out = new JsonArray();
		if (rec == null || !rec.has("tags")) {
			return out;
		}
		for (JsonElement t : rec.getAsJsonArray("tags")) {
			for (JsonElement te : s.list("signTags")) {
				if (str(te.getAsJsonObject(), "en").equals(t.getAsString())) {
					out.add(te);
				}
			}
		}
		return out;
	}

	static JsonObject members(BackendServer s, BackendServer.Request r) {
		if (s.user(r) == null) {
			return AccountActions.refuse(s, r);
		}
		JsonObject c = klass(s, r);
		JsonObject o = sign(s, r, r.param("number"));
		if (o == null) {
			return BackendServer.fail(1005, "没有这条签到");
		}
		JsonArray in = new JsonArray(), out = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject();
			String uid = str(m, "userId");
			JsonObject u = AccountActions.byKey(s.list("users"), "uid", uid);
			JsonObject rec = null;
			for (JsonElement re : o.getAsJsonArray("records")) {
				if (str(re.getAsJsonObject(), "userId").equals(uid)) {
					rec = re.getAsJsonObject();
				}
			}
			boolean yes = rec != null && str(rec, "isSignIn").equals("1");
			JsonObject x = new JsonObject();
			x.addProperty("userId", uid);
			x.addProperty("cateClassName", str(c, "className"));
			x.addProperty("classId", str(c, "classId"));
			x.addProperty("courseId", str(c, "courseId"));
			x.addProperty("userName", name(s, uid, m));
			x.addProperty("userFace", u != null ? str(u, "userface") : "");
			x.addProperty("email", u != null ? str(u, "email") : "");
			x.addProperty("mobile", u != null ? str(u, "phone") : "");
			x.addProperty("gender", "");
			x.addProperty("about", "");
			x.addProperty("isSignIn", yes ? "1" : "0");
			x.addProperty("userSignInTime", yes ? str(rec, "time") : "");
			x.add("tags", tagsOf(s, rec));
			if (yes) {
				x.addProperty("online", str(rec, "online"));
				x.addProperty("inRange", str(rec, "inRange"));
				in.add(x);
			} else {
				out.add(x);
			}
		}
		JsonObject sum = summary(o, c);
		JsonObject info = new JsonObject();
		for (String k : new String[] {"number", "stm", "etm", "signInNum", "totalNum", "signRange", "signTime"}) {
			info.add(k, sum.get(k));
		}
		info.addProperty("status", str(o, "status"));
		info.addProperty("x", str(o, "x"));
		info.addProperty("y", str(o, "y"));
		JsonObject data = new JsonObject();
		data.addProperty("signInNum", String.valueOf(in.size()));
		data.addProperty("unSignInNum", String.valueOf(out.size()));
		data.addProperty("memberNum", String.valueOf(in.size() + out.size()));
		data.addProperty("signDate", sum.get("friendStm").getAsString());
		data.addProperty("courseId", str(c, "courseId"));
		data.addProperty("classId", str(c, "classId"));
		data.add("tagsDetail", s.list("signTags"));
		data.add("signInInfo", info);
		data.add("signInList", in);
		data.add("unSignInList", out);
		return BackendServer.ok(data);
	}

	/** A day given as yyyy-MM-dd or as seconds, at its start (or its end); -1 when none is given. */
	static long day(String v, boolean end) {
		if (v.isEmpty()) {
			return -1;
		}
		if (v.matches("\\d+")) {
			return num(v);
		}
		try {
			long t = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(v).getTime() / 1000;
			return end ? t + 86399 : t;
		} catch (java.text.ParseException e) {
			return -1;
		}
	}

	static JsonObject teacherList(BackendServer s, BackendServer.Request r) {
		JsonObject u = s.user(r);
		if (u == null) {
			return AccountActions.refuse(s, r);
		}
		JsonObject c = klass(s, r);
		if (!teaches(c, u)) {
			return BackendServer.fail(1003, "只有本班老师可以查看点名记录");
		}
		long from = day(r.param("startTime"), false), to = day(r.param("endTime"), true);
		if (r.intParam("month", 0) > 0) {
			to = now();
			from = to - r.intParam("month", 0) * 30L * 86400;
		}
		List<JsonObject> picked = new ArrayList<JsonObject>();
		for (JsonObject o : classSigns(s, c)) {
			long t = num(str(o, "stm"));
			if ((from < 0 || t >= from) && (to < 0 || t <= to)) {
				picked.add(o);
			}
		}
		int size = Math.max(1, r.intParam("preNum", 7)), page = Math.max(1, r.intParam("page", 1));
		int members = c.getAsJsonArray("members").size(), signedSum = 0;
		for (JsonObject o : picked) {
			signedSum += signedCount(o, c);
		}
		JsonArray days = new JsonArray();
		JsonObject current = null;
		for (int i = (page - 1) * size; i < Math.min(picked.size(), page * size); i++) {
			JsonObject x = summary(picked.get(i), c);
			String date = x.get("friendStm").getAsString().substring(0, 10);
			if (current == null || !str(current, "signDate").equals(date)) {
				current = new JsonObject();
				current.addProperty("signDate", date);
				current.add("signList", new JsonArray());
				days.add(current);
			}
			current.getAsJsonArray("signList").add(x);
		}
		int avg = picked.isEmpty() ? 0 : Math.round((float) signedSum / picked.size());
		JsonObject data = new JsonObject();
		data.addProperty("startTime", String.valueOf(from >= 0 ? from
				: picked.isEmpty() ? now() : num(str(picked.get(picked.size() - 1), "stm"))));
		data.addProperty("endTime", String.valueOf(to >= 0 ? to : now()));
		data.addProperty("averageSigned", String.valueOf(avg));
		data.addProperty("averageUnsigned", String.valueOf(picked.isEmpty() ? 0 : members - avg));
		data.addProperty("NowMemberNum", String.valueOf(members));
		data.addProperty("callTimes", String.valueOf(picked.size()));
		data.addProperty("total", String.valueOf(picked.size()));
		data.addProperty("page", String.valueOf(page));
		data.addProperty("preNum", String.valueOf(size));
		data.addProperty("totalPage", String.valueOf((picked.size() + size - 1) / size));
		data.add("classSign", days);
		return BackendServer.ok(data);
	}

	static JsonObject delete(BackendServer s, BackendServer.Request r) {
		JsonObject u = s.user(r);
		if (u == null) {
			return AccountActions.refuse(s, r);
		}
		if (!teaches(klass(s, r), u)) {
			return BackendServer.fail(1003, "只有本班老师可以删除点名记录");
		}
		JsonObject o = sign(s, r, r.param("number"));
		if (o == null) {
			return BackendServer.fail(1005, "没有这条签到");
		}
		s.list("signIns").remove(o);
		JsonObject data = new JsonObject();
		data.addProperty("number", str(o, "number"));
		return BackendServer.ok(data);
	}

	static JsonObject logs(BackendServer s, BackendServer.Request r) {
		JsonObject u = s.user(r);
		if (u == null) {
			return AccountActions.refuse(s, r);
		}
		JsonObject o = sign(s, r, r.param("number"));
		JsonArray mine = new JsonArray();
		if (o != null) {
			boolean teacher = r.param("userType").equals("teacher") && teaches(klass(s, r), u);
			JsonArray all = o.getAsJsonArray("logs");
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject l = all.get(i).getAsJsonObject();
				if (teacher || str(l, "userId").equals(str(u, "uid"))) {
					mine.add(l);
				}
			}
		}
		JsonObject p = BackendServer.page(mine, r);
		JsonObject res = BackendServer.ok(p.get("list"));
		res.addProperty("totalPage", p.get("totalPage").getAsString());
		return res;
	}

	static JsonObject userList(BackendServer s, BackendServer.Request r) {
		JsonObject u = s.user(r);
		if (u == null) {
			return AccountActions.refuse(s, r);
		}
		JsonObject c = klass(s, r);
		String uid = str(u, "uid");
		JsonArray out = new JsonArray();
		if (c != null && member(c, uid)) {
			for (JsonObject o : classSigns(s, c)) {
				JsonObject x = summary(o, c);
				JsonObject rec = null;
				for (JsonElement re : o.getAsJsonArray("records")) {
					if (str(re.getAsJsonObject(), "userId").equals(uid)) {
						rec = re.getAsJsonObject();
					}
				}
				boolean yes = rec != null && str(rec, "isSignIn").equals("1");
				String last = "";
				for (JsonElement le : o.getAsJsonArray("logs")) {
					if (str(le.getAsJsonObject(), "userId").equals(uid)) {
						last = str(le.getAsJsonObject(), "log");
					}
				}
				x.addProperty("isSignIn", yes ? "1" : "0");
				x.addProperty("online", yes ? str(rec, "online") : "");
				x.addProperty("inRange", yes ? str(rec, "inRange") : "");
				x.addProperty("userSignInTime", yes ? str(rec, "time") : "");
				x.addProperty("log", last);
				out.add(x);
			}
		}
		return BackendServer.ok(out);
	}

	/**
	 * Sign-ins made while offline (or heard by sound): each names its class and the time it was made, and a sound one
	 * the number it heard. Each is recorded on the sign-in of that class that ran at that time.
	 */
	static JsonObject commit(BackendServer s, BackendServer.Request r, boolean voice) {
		JsonObject u = s.user(r);
		if (u == null) {
			return AccountActions.refuse(s, r);
		}
		String uid = str(u, "uid");
		JsonArray items;
		try {
			items = JsonParser.parseString(r.param("historyList")).getAsJsonArray();
		} catch (RuntimeException e) {
			return BackendServer.fail(1001, "签到记录有误");
		}
		int done = 0;
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			BackendServer.Request q = new BackendServer.Request();
			q.params.put("courseId", str(it, "courseId"));
			q.params.put("classId", str(it, "classId"));
			JsonObject c = klass(s, q);
			if (c == null || !member(c, uid)) {
				continue;
			}
			long t = num(str(it, "signTime"));
			for (JsonObject o : classSigns(s, c)) {
				boolean heard = !voice || str(o, "number").equals(str(it, "signNumber"));
				long end = str(o, "etm").isEmpty() ? Long.MAX_VALUE : num(str(o, "etm"));
				if (heard && t >= num(str(o, "stm")) && t <= end && !signed(o, uid)) {
					JsonObject rec = record(o, uid);
					rec.addProperty("isSignIn", "1");
					rec.addProperty("time", String.valueOf(t));
					rec.addProperty("online", voice ? "1" : "0");
					rec.addProperty("inRange", voice ? "1" : inRange(o, str(it, "latitude"), str(it, "longitude")));
					log(o, uid, str(u, "nickname") + (voice ? " 声波签到" : " 离线签到"));
					done++;
					break;
				}
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("signed", String.valueOf(done));
		return voice && done < items.size() ? BackendServer.fail(1001, "部分签到未能记录") : BackendServer.ok(data);
	}
}
