package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Backend stand-in: a course's catalogue (chapters and lessons) and information, joining, favourites, my courses,
 * lessons bought with coins and the gold courses, a course's questions and its live lessons.
 * Members are the users' studyCourses; the rest lives in the seed's course* keys.
 */
public class CourseActions {
	public static void register(final BackendServer s) {
		s.on("getTreeVideoAction", r -> {
			JsonObject c = course(s, r.param("treeid"));
			if (c == null) {
				return BackendServer.fail(1001, "No such course");
			}
			JsonObject u = s.user(r);
			JsonArray chapters = new JsonArray();
			for (JsonElement e : s.list("courseChapters")) {
				JsonObject ch = e.getAsJsonObject();
				if (!str(ch, "courseId").equals(str(c, "courseId"))) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.add("id", ch.get("id"));
				o.add("title", ch.get("title"));
				o.add("sort", ch.get("sort"));
				JsonArray video = new JsonArray();
				for (JsonElement l : ch.getAsJsonArray("lessons")) {
					JsonObject v = l.getAsJsonObject().deepCopy();
					v.addProperty("isGoldBuy", u != null && goldBought(s, u, str(v, "id")) ? "1" : "0");
					video.add(v);
				}
				o.add("video", video);
				chapters.add(o);
			}
			JsonObject d = new JsonObject();
			d.addProperty("shareUrl", share(c));
			d.add("data", chapters);
			return BackendServer.ok(d);
		});
		s.on("getCourserIntroAction", r -> {
			JsonObject c = course(s, r.param("treeid"));
			if (c == null) {
				return BackendServer.fail(1001, "No such course");
			}
			JsonObject u = s.user(r);
			JsonObject info = info(s, str(c, "courseId"));
			boolean joined = u != null && joined(u, str(c, "courseId"));
			JsonObject d = new JsonObject();
			d.add("title", c.get("courseTitle"));
			d.add("studNum", c.get("studentNum"));
			d.addProperty("info", str(info, "info"));
			d.addProperty("pic", picture(c));
			d.addProperty("price", price(s, c));
			JsonArray classes = new JsonArray();
			for (JsonElement e : ClassesActions.ofCourse(s, str(c, "courseId"))) {
				JsonObject k = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.add("id", k.get("classId"));
				o.add("className", k.get("className"));
				o.add("courseId", c.get("courseId"));
				o.addProperty("price", String.valueOf(price(s, c)));
				o.addProperty("apply_end_time", "0");
				o.addProperty("isJoinStudy", joined ? "1" : "0");
				classes.add(o);
			}
			// the class asked for, else the course's first
			String classId = r.param("classid");
			if (classId.isEmpty() && classes.size() > 0) {
				classId = str(classes.get(0).getAsJsonObject(), "id");
			}
			d.addProperty("courseClassId", classId);
			d.addProperty("signInNumber", "");
			d.addProperty("signInStatus", "0");
			d.addProperty("isTeacher", u != null && teachers(s, info).toString().contains("\"" + str(u, "uid") + "\"") ? "1" : "0");
			d.addProperty("hasFavorite", u != null && favourite(s, u, str(c, "courseId")) != null ? "1" : "0");
			d.addProperty("isJoinStudy", joined ? "1" : "0");
			d.addProperty("className", "");
			d.addProperty("buyStatus", joined && price(s, c) > 0 ? "1" : "0");
			d.addProperty("chatRoomStatus", 0);
			d.addProperty("shareUrl", share(c));
			d.addProperty("isTurnPrivate", "0");
			JsonArray teacher = new JsonArray(), teacherList = new JsonArray();
			for (JsonElement id : teachers(s, info)) {
				JsonObject t = AccountActions.byKey(s.list("users"), "uid", id.getAsString());
				if (t == null) {
					continue;
				}
				JsonObject a = new JsonObject();
				a.add("id", t.get("uid"));
				a.add("teacherName", t.get("nickname"));
				a.add("teacherImage", t.get("userface"));
				teacher.add(a);
				JsonObject b = new JsonObject();
				b.add("identifier", t.get("account"));
				b.add("userName", t.get("nickname"));
				b.add("userFace", t.get("userface"));
				b.add("nameCard", t.get("nickname"));
				teacherList.add(b);
			}
			d.add("teacher", teacher);
			JsonArray services = new JsonArray();
			for (JsonElement e : ServicesActions.ofCourse(s, str(c, "courseId"))) {
				services.add(ServicesActions.row(e.getAsJsonObject(), u));
			}
			d.add("relServices", services);
			d.add("classList", classes);
			d.add("teacherList", teacherList);
			JsonObject o = BackendServer.ok(d);
			o.addProperty("serverTime", String.valueOf(System.currentTimeMillis() / 1000));
			return o;
		});
		s.on("joinStudyAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject c = course(s, r.param("courseId"));
			if (c == null) {
				return BackendServer.fail(1001, "No such course");
			}
			if (joined(u, str(c, "courseId"))) {
				return BackendServer.fail(1001, "Already joined");
			}
			if (price(s, c) > 0) {
				return BackendServer.fail(1001, "This course must be bought");
			}
			if (!u.has("studyCourses")) {
				u.add("studyCourses", new JsonArray());
			}
			u.getAsJsonArray("studyCourses").add(str(c, "courseId"));
			c.addProperty("studentNum", String.valueOf(Integer.parseInt(str(c, "studentNum")) + 1));
			JsonObject d = new JsonObject();
			d.add("courseId", c.get("courseId"));
			return BackendServer.ok(d);
		});
		s.on("favoriteCourseAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject c = course(s, r.param("courseId"));
			if (c == null) {
				return BackendServer.fail(1001, "No such course");
			}
			JsonObject f = favourite(s, u, str(c, "courseId"));
			if (r.param("type").equals("1") && f == null) {
				JsonObject n = new JsonObject();
				n.add("uid", u.get("uid"));
				n.add("courseId", c.get("courseId"));
				s.list("courseFavorites").add(n);
			} else if (r.param("type").equals("0") && f != null) {
				s.list("courseFavorites").remove(f);
			}
			JsonObject d = new JsonObject();
			d.addProperty("hasFavorite", r.param("type").equals("1") ? "1" : "0");
			return BackendServer.ok(d);
		});
		s.on("myCourseListAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray charge = new JsonArray(), free = new JsonArray();
			for (JsonElement e : s.list("courses")) {
				JsonObject c = e.getAsJsonObject();
				if (!joined(u, str(c, "courseId")) || !str(c, "publicCourse").equals(r.param("publicCourse"))) {
					continue;
				}
				JsonObject m = new JsonObject();
				m.add("courseId", c.get("courseId"));
				m.add("lessonNum", c.get("lessonNum"));
				m.addProperty("pic", picture(c));
				m.addProperty("status", "published");
				m.add("studentNum", c.get("studentNum"));
				m.addProperty("subtitle", "");
				m.add("title", c.get("courseTitle"));
				m.addProperty("type", "normal");
				m.addProperty("score", "0");
				m.addProperty("signInNumber", "");
				m.addProperty("userSignInStatus", "0");
				m.addProperty("courseClassId", "");
				m.addProperty("memberLearnedNum", "0");
				m.addProperty("price", String.valueOf(price(s, c)));
				JsonArray ts = new JsonArray();
				for (JsonElement id : teachers(s, info(s, str(c, "courseId")))) {
					JsonObject t = AccountActions.byKey(s.list("users"), "uid", id.getAsString());
					if (t != null) {
						JsonObject n = new JsonObject();
						n.add("nickname", t.get("nickname"));
						ts.add(n);
					}
				}
				m.add("teachers", ts);
				(price(s, c) > 0 ? charge : free).add(m);
			}
			JsonObject d = new JsonObject();
			d.add("charge", charge);
			d.add("free", free);
			return BackendServer.ok(d);
		});
		s.on("exchargeCourseWithGoldAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject lesson = lesson(s, r.param("courseId"), r.param("lessonId"));
			if (lesson == null || !str(lesson, "supportGoldBuy").equals("1")) {
				return BackendServer.fail(1001, "This lesson can't be bought with coins");
			}
			if (goldBought(s, u, str(lesson, "id"))) {
				return BackendServer.fail(1001, "Already bought");
			}
			int coins = Integer.parseInt(str(u, "coin")), need = Integer.parseInt(str(lesson, "needGoldNum"));
			if (coins < need) {
				return BackendServer.fail(1001, "Not enough coins");
			}
			u.addProperty("coin", String.valueOf(coins - need));
			JsonObject b = new JsonObject();
			b.add("uid", u.get("uid"));
			b.addProperty("courseId", r.param("courseId"));
			b.add("lessonId", lesson.get("id"));
			s.list("courseGoldBuys").add(b);
			JsonObject d = new JsonObject();
			d.addProperty("userGoldNum", str(u, "coin"));
			return BackendServer.ok(d);
		});
		s.on("getGoldCourseChapterAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray all = new JsonArray();
			for (JsonElement e : s.list("courseChapters")) {
				JsonObject ch = e.getAsJsonObject();
				JsonObject c = course(s, str(ch, "courseId"));
				JsonArray video = new JsonArray();
				for (JsonElement l : ch.getAsJsonArray("lessons")) {
					JsonObject lo = l.getAsJsonObject();
					if (!goldBought(s, u, str(lo, "id"))) {
						continue;
					}
					JsonObject v = new JsonObject();
					v.add("lessonId", lo.get("id"));
					v.add("chapterId", ch.get("id"));
					for (String k : new String[] { "number", "free", "status", "title", "type", "mediaId", "mediaUri", "friendTm" }) {
						v.add(k, lo.get(k));
					}
					video.add(v);
				}
				if (c == null || video.size() == 0 || !str(c, "publicCourse").equals(r.param("publicCourse"))) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.add("courseId", c.get("courseId"));
				o.addProperty("maxTm", "0");
				o.add("id", ch.get("id"));
				o.add("title", c.get("courseTitle"));
				o.addProperty("middlePicture", picture(c));
				o.add("subtitle", ch.get("title"));
				o.add("studyNum", c.get("studentNum"));
				o.add("lessonNum", c.get("lessonNum"));
				o.addProperty("price", String.valueOf(price(s, c)));
				o.addProperty("pic", picture(c));
				o.addProperty("shareUrl", share(c));
				o.addProperty("timeLength", "0");
				o.add("video", video);
				all.add(o);
			}
			JsonObject p = BackendServer.page(all, r);
			JsonObject d = new JsonObject();
			d.add("teacherList", new JsonArray());
			d.add("totalPage", p.get("totalPage"));
			d.add("data", p.get("list"));
			return BackendServer.ok(d);
		});
		s.on("getQuestionListAction", r -> {
			JsonArray qs = new JsonArray();
			for (JsonElement e : s.list("courseQuestions")) {
				JsonObject q = e.getAsJsonObject();
				if (!str(q, "courseId").equals(r.param("courseId"))) {
					continue;
				}
				JsonObject o = q.deepCopy();
				JsonObject asker = AccountActions.byKey(s.list("users"), "uid", str(q, "uid"));
				o.addProperty("username", asker == null ? "" : str(asker, "nickname"));
				o.addProperty("userface", asker == null ? "" : str(asker, "userface"));
				JsonObject c = course(s, str(q, "courseId"));
				o.addProperty("courseName", c == null ? "" : str(c, "courseTitle"));
				qs.add(o);
			}
			JsonObject p = BackendServer.page(qs, r);
			JsonObject o = BackendServer.ok(p.get("list"));
			o.add("totalPages", p.get("totalPage"));
			return o;
		});
		s.on("getCourseLiveListAction", r -> {
			JsonArray lives = new JsonArray(), records = new JsonArray();
			for (JsonElement e : s.list("lives")) {
				JsonObject l = e.getAsJsonObject();
				if (!str(l, "courseId").equals(r.param("courseId"))) {
					continue;
				}
				JsonObject o = l.deepCopy();
				o.addProperty("liveUrl", "http://www.courses.example/live/" + str(l, "roomId"));
				o.add("viewRange", l.get("isFree"));
				lives.add(o);
				JsonArray list = new JsonArray();
				for (JsonElement re : s.list("courseLiveRecordings")) {
					if (str(re.getAsJsonObject(), "liveId").equals(str(l, "id"))) {
						list.add(re);
					}
				}
				if (list.size() > 0) {
					JsonObject g = new JsonObject();
					g.add("title", l.get("liveTitle"));
					g.add("readyStartTime", l.get("readyStartTime"));
					g.add("readyEndTime", l.get("readyEndTime"));
					g.add("list", list);
					records.add(g);
				}
			}
			JsonObject p = BackendServer.page(lives, r);
			JsonObject o = BackendServer.ok(p.get("list"));
			o.add("totalPage", p.get("totalPage"));
			o.add("recordList", records);
			return o;
		});
	}

	static String str(JsonObject o, String k) {
		return AccountActions.str(o, k);
	}

	static JsonObject course(BackendServer s, String id) {
		return AccountActions.byKey(s.list("courses"), "courseId", id);
	}

	static JsonObject info(BackendServer s, String courseId) {
		JsonObject i = AccountActions.byKey(s.list("courseInfo"), "courseId", courseId);
		return i == null ? new JsonObject() : i;
	}

	static JsonArray teachers(BackendServer s, JsonObject info) {
		return info.has("teachers") ? info.getAsJsonArray("teachers") : new JsonArray();
	}

	/** The course's picture: its record's coverImage (the home lists' picture for a record without one). */
	static String picture(JsonObject c) {
		return c.has("coverImage") ? str(c, "coverImage") : HomeActions.IMG;
	}

	/** The names of the course's teachers (its courseInfo's uids, named by their users records), "" for none. */
	static String teacherNames(BackendServer s, String courseId) {
		StringBuilder b = new StringBuilder();
		for (JsonElement id : teachers(s, info(s, courseId))) {
			JsonObject t = AccountActions.byKey(s.list("users"), "uid", id.getAsString());
			if (t != null) {
				b.append(b.length() == 0 ? "" : ", ").append(str(t, "nickname"));
			}
		}
		return b.toString();
	}

	/** The course's price: its own, none for a free course. */
	static int price(BackendServer s, JsonObject c) {
		return str(c, "price").isEmpty() ? 0 : Integer.parseInt(str(c, "price"));
	}

	static String share(JsonObject c) {
		return "http://www.courses.example/course/" + str(c, "courseId");
	}

	static boolean joined(JsonObject u, String courseId) {
		return u.has("studyCourses") && u.getAsJsonArray("studyCourses").contains(new JsonPrimitive(courseId));
	}

	static JsonObject favourite(BackendServer s, JsonObject u, String courseId) {
		for (JsonElement e : s.list("courseFavorites")) {
			JsonObject f = e.getAsJsonObject();
			if (str(f, "uid").equals(str(u, "uid")) && str(f, "courseId").equals(courseId)) {
				return f;
			}
		}
		return null;
	}

	static boolean goldBought(BackendServer s, JsonObject u, String lessonId) {
		for (JsonElement e : s.list("courseGoldBuys")) {
			JsonObject b = e.getAsJsonObject();
			if (str(b, "uid").equals(str(u, "uid")) && str(b, "lessonId").equals(lessonId)) {
				return true;
			}
		}
		return false;
	}

	static JsonObject lesson(BackendServer s, String courseId, String lessonId) {
		for (JsonElement e : s.list("courseChapters")) {
			JsonObject ch = e.getAsJsonObject();
			if (!str(ch, "courseId").equals(courseId)) {
				continue;
			}
			JsonObject l = AccountActions.byKey(ch.getAsJsonArray("lessons"), "id", lessonId);
			if (l != null) {
				return l;
			}
		}
		return null;
	}
}
