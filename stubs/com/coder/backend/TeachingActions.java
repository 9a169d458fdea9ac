package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in: a teacher's courses, their classes and students, lectures (begin, delay, end) and their ratings,
 * homework and exam papers with the students' submissions and their marking, and the notices a teacher has sent.
 * Seeded from the keys teachingCourses, classTeaches,
 * testPapers, paperSubmissions and sentNotices; the classes, their members and the people are the shared
 * classes, classMembers and users.
 */
public class TeachingActions {

	public static void register(final BackendServer s) {
		s.on("getMyTeachingCourseAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("teachingCourses")) {
				JsonObject t = e.getAsJsonObject();
				JsonObject c = AccountActions.byKey(s.list("courses"), "courseId", str(t, "courseId"));
				if (str(t, "teacherUid").equals(str(u, "uid")) && str(t, "status").equals(r.param("status"))
						&& str(c, "publicCourse").equals(r.param("publicCourse"))) {
					JsonObject o = new JsonObject();
					o.addProperty("courseId", str(c, "courseId"));
					o.addProperty("title", str(c, "courseTitle"));
					o.addProperty("subtitle", str(t, "subtitle"));
					o.addProperty("price", String.valueOf(CourseActions.price(s, c)));
					o.addProperty("lessonNum", str(c, "lessonNum"));
					o.addProperty("studentNum", str(c, "studentNum"));
					o.addProperty("publicCourse", str(c, "publicCourse"));
					o.addProperty("pic", CourseActions.picture(c));
					o.addProperty("classNum", String.valueOf(classesOf(s, str(c, "courseId")).size()));
					out.add(o);
				}
			}
			return paged(out, r);
		});
		s.on("getCourseClassListAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : classesOf(s, r.param("courseId"))) {
				JsonObject k = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("id", str(k, "classId"));
				o.addProperty("courseId", str(k, "courseId"));
				o.addProperty("className", str(k, "className"));
				o.addProperty("classNum", String.valueOf(ClassesActions.students(s, k).size()));
				o.addProperty("status", running(s, str(k, "classId")) == null ? "0" : "1");
				o.addProperty("teachersName", str(ClassesActions.person(s, str(k, "createUid")), "nickname"));
				o.addProperty("publicCourse", r.param("publicCourse"));
				out.add(o);
			}
			return BackendServer.ok(out);
		});
		s.on("getCourseClassInfoAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject k = ClassesActions.classOf(s, r.param("classId"));
			if (k == null) {
				return BackendServer.fail(1001, "No such class");
			}
			JsonObject o = new JsonObject();
			o.addProperty("className", str(k, "className"));
			o.addProperty("userId", str(k, "createUid"));
			o.addProperty("courseId", str(k, "courseId"));
			o.addProperty("price", String.valueOf(CourseActions.price(s, CourseActions.course(s, str(k, "courseId")))));
			o.addProperty("classDesc", str(k, "classDesc"));
			o.addProperty("classId", str(k, "classId"));
			JsonObject teach = running(s, str(k, "classId"));
			o.addProperty("isTeach", teach == null ? 0 : 1);
			o.addProperty("teachEndTime", teach == null ? "0" : String.valueOf(remaining(teach)));
			o.addProperty("signInNumber", teach == null ? "" : str(teach, "number"));
			o.addProperty("courseImage", CourseActions.picture(CourseActions.course(s, str(k, "courseId"))));
			o.addProperty("memberNum", ClassesActions.students(s, k).size());
			o.addProperty("publicCourse", r.param("publicCourse"));
			JsonArray members = new JsonArray();
			for (JsonElement id : ClassesActions.students(s, k)) {
				JsonObject st = student(s, id.getAsString());
				JsonObject m = new JsonObject();
				m.addProperty("id", id.getAsString());
				m.addProperty("nickName", str(st, "userName"));
				m.addProperty("userFace", str(st, "userFace"));
				members.add(m);
			}
			o.add("memberList", members);
			return BackendServer.ok(o);
		});
		// a lecture: begun with a length, or the one running is answered; delayed by ten minutes or ended
		s.on("createClassTeachAction", r -> {
			JsonObject k = ownClass(s, r);
			if (k == null) {
				return refuseClass(s, r);
			}
			JsonObject teach = running(s, str(k, "classId"));
			if (teach == null) {
				int teachTime = r.intParam("teachTime", 0);
				if (teachTime <= 0) {
					return BackendServer.fail(1001, "The class has not begun");
				}
				teach = new JsonObject();
				teach.addProperty("number", "T" + (s.list("classTeaches").size() + 1));
				teach.addProperty("classId", str(k, "classId"));
				teach.addProperty("courseId", str(k, "courseId"));
				teach.addProperty("type", r.param("type"));
				teach.addProperty("needSignIn", r.param("needSignIn"));
				teach.addProperty("stm", now());
				teach.addProperty("endAt", now() + teachTime);
				teach.addProperty("status", "teaching");
				teach.add("evaluations", new JsonArray());
				s.list("classTeaches").add(teach);
			}
			JsonObject o = new JsonObject();
			o.addProperty("number", str(teach, "number"));
			o.addProperty("teachEndTime", String.valueOf(remaining(teach)));
			return BackendServer.ok(o);
		});
		s.on("endClassTeachAction", r -> {
			JsonObject k = ownClass(s, r);
			if (k == null) {
				return refuseClass(s, r);
			}
			JsonObject teach = running(s, str(k, "classId"));
			if (teach == null || !str(teach, "number").equals(r.param("number"))) {
				return BackendServer.fail(1001, "No class is running");
			}
			JsonObject o = new JsonObject();
			if (r.param("isDelay").equals("1")) {
				teach.addProperty("endAt", teach.get("endAt").getAsLong() + 600);
				o.addProperty("teachEndTime", String.valueOf(remaining(teach)));
			} else {
				teach.addProperty("endAt", now());
				teach.addProperty("status", "ended");
				o.addProperty("teachEndTime", "0");
			}
			return BackendServer.ok(o);
		});
		// a student of the class rates one of its lectures; a second rating replaces the first
		s.on("evaluateClassTeachAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject k = ClassesActions.classOf(s, r.param("classId"));
			JsonObject teach = AccountActions.byKey(s.list("classTeaches"), "number", r.param("number"));
			if (k == null || teach == null || !str(teach, "classId").equals(str(k, "classId"))) {
				return BackendServer.fail(1001, "No such lecture");
			}
			if (!ClassesActions.students(s, k).contains(u.get("uid"))) {
				return BackendServer.fail(1002, "Only the class's students rate it");
			}
			JsonArray evaluations = teach.getAsJsonArray("evaluations");
			for (int i = evaluations.size() - 1; i >= 0; i--) {
				if (str(evaluations.get(i).getAsJsonObject(), "uid").equals(str(u, "uid"))) {
					evaluations.remove(i);
				}
			}
			JsonObject ev = new JsonObject();
			ev.addProperty("uid", str(u, "uid"));
			for (String q : new String[] {"tq", "cq", "ci"}) {
				ev.addProperty(q, Float.parseFloat(r.param(q)));
			}
			evaluations.add(ev);
			return BackendServer.ok(ev);
		});
		// the students of a course, or of one of its classes
		s.on("getCourseMemberListAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : classesOf(s, r.param("courseId"))) {
				JsonObject k = e.getAsJsonObject();
				if (r.intParam("classId", 0) != 0 && !str(k, "classId").equals(r.param("classId"))) {
					continue;
				}
				for (JsonElement id : ClassesActions.students(s, k)) {
					JsonObject st = student(s, id.getAsString());
					JsonObject o = new JsonObject();
					o.addProperty("userId", id.getAsString());
					o.addProperty("className", str(k, "className"));
					o.addProperty("userName", str(st, "userName"));
					o.addProperty("userFace", str(st, "userFace"));
					o.addProperty("gender", str(st, "gender"));
					o.addProperty("studNum", str(st, "studNum"));
					out.add(o);
				}
			}
			return paged(out, r);
		});
		s.on("removeUserCourseClassAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			return leave(s, r.param("courseId"), r.param("userId")) ? BackendServer.ok("") : BackendServer.fail(1001, "Not a student of the course");
		});
		s.on("moveUserCourseClassAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject to = ClassesActions.classOf(s, r.param("classId"));
			if (to == null || !str(to, "courseId").equals(r.param("courseId"))) {
				return BackendServer.fail(1001, "No such class");
			}
			leave(s, r.param("courseId"), r.param("userId"));
			JsonObject m = new JsonObject();
			m.addProperty("classId", str(to, "classId"));
			m.addProperty("uid", r.param("userId"));
			m.addProperty("role", "member");
			s.list("classMembers").add(m);
			return BackendServer.ok("");
		});
		// homework (type 1) and exam (type 0) papers of a class
		s.on("getCourseTestListAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject k = ClassesActions.classOf(s, r.param("classId"));
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("testPapers")) {
				JsonObject p = e.getAsJsonObject();
				if (str(p, "classId").equals(r.param("classId")) && str(p, "type").equals(r.param("type"))) {
					JsonObject o = p.deepCopy();
					o.addProperty("classMemberNum", k == null ? 0 : ClassesActions.students(s, k).size());
					o.addProperty("finish_num", resultsOf(s, str(p, "testId")).size());
					out.add(o);
				}
			}
			return BackendServer.ok(out);
		});
		s.on("createTestPaperAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			if (r.param("name").trim().isEmpty()) {
				return BackendServer.fail(1001, "The title is empty");
			}
			int n = 0;
			for (JsonElement e : s.list("testPapers")) {
				n = Math.max(n, e.getAsJsonObject().get("id").getAsInt());
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", String.valueOf(n + 1));
			p.addProperty("testId", String.valueOf(n + 101));
			p.addProperty("classId", r.param("classId"));
			p.addProperty("courseId", r.param("courseId"));
			p.addProperty("type", r.param("type"));
			p.addProperty("title", r.param("name").trim());
			for (String f : new String[] {"release", "perfect", "show", "startTime", "endTime", "score", "itemCount", "limitedTime"}) {
				p.addProperty(f, "0");
			}
			p.addProperty("createdTime", String.valueOf(now()));
			s.list("testPapers").add(p);
			JsonObject data = new JsonObject();
			data.addProperty("testId", str(p, "testId"));
			data.addProperty("name", str(p, "title"));
			JsonObject o = BackendServer.ok(data);
			o.addProperty("msg", "Created");
			return o;
		});
		s.on("delectTestPaperAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject p = AccountActions.byKey(s.list("testPapers"), "testId", r.param("testId"));
			if (p == null) {
				return BackendServer.fail(1001, "No such paper");
			}
			s.list("testPapers").remove(p);
			JsonObject o = BackendServer.ok("");
			o.addProperty("msg", "Deleted");
			return o;
		});
		s.on("publishClassTestAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject p = paper(s, r);
			if (p == null) {
				return BackendServer.fail(1001, "No such paper");
			}
			p.addProperty("release", "1");
			p.addProperty("perfect", "1");
			for (String f : new String[] {"limitedTime", "startTime", "endTime"}) {
				if (!r.param(f).isEmpty()) {
					p.addProperty(f, r.param(f));
				}
			}
			return BackendServer.ok("");
		});
		s.on("courseTestShowAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject p = paper(s, r);
			if (p == null) {
				return BackendServer.fail(1001, "No such paper");
			}
			p.addProperty("show", "1");
			return BackendServer.ok("");
		});
		// who of the paper's class has handed it in, and who has not
		s.on("getTestResultListAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject p = AccountActions.byKey(s.list("testPapers"), "testId", r.param("testId"));
			if (p == null) {
				return BackendServer.fail(1001, "No such paper");
			}
			JsonObject k = ClassesActions.classOf(s, str(p, "classId"));
			JsonArray finished = new JsonArray();
			JsonArray unfinished = new JsonArray();
			JsonArray results = resultsOf(s, str(p, "testId"));
			for (JsonElement e : results) {
				JsonObject res = e.getAsJsonObject();
				JsonObject st = student(s, str(res, "userId"));
				JsonObject o = new JsonObject();
				o.addProperty("id", str(res, "id"));
				o.addProperty("smallAvatar", str(st, "userFace"));
				o.addProperty("nickname", str(st, "userName"));
				o.addProperty("finishTime", str(res, "finishTime"));
				o.addProperty("score", str(res, "score"));
				o.addProperty("status", str(res, "status"));
				finished.add(o);
			}
			for (JsonElement id : k == null ? new JsonArray() : ClassesActions.students(s, k)) {
				if (AccountActions.byKey(results, "userId", id.getAsString()) == null) {
					JsonObject st = student(s, id.getAsString());
					JsonObject o = new JsonObject();
					o.addProperty("smallAvatar", str(st, "userFace"));
					o.addProperty("nickname", str(st, "userName"));
					unfinished.add(o);
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("itemCount", str(p, "itemCount"));
			data.add("finished", finished);
			data.add("unfinished", unfinished);
			return BackendServer.ok(data);
		});
		s.on("reviewTestResultAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject res = AccountActions.byKey(s.list("paperSubmissions"), "id", r.param("resultId"));
			if (res == null) {
				return BackendServer.fail(1001, "No such submission");
			}
			float score;
			try {
				score = Float.parseFloat(r.param("score"));
			} catch (NumberFormatException e) {
				return BackendServer.fail(1002, "The score is not a number");
			}
			JsonObject p = AccountActions.byKey(s.list("testPapers"), "testId", str(res, "testId"));
			if (score < 0 || (p != null && score > Float.parseFloat(str(p, "score")))) {
				return BackendServer.fail(1002, "The score is out of range");
			}
			res.addProperty("score", r.param("score"));
			res.addProperty("status", "finished");
			return BackendServer.ok("");
		});
		s.on("getSendNoticeListAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("sentNotices")) {
				JsonObject n = e.getAsJsonObject();
				if (str(n, "teacherUid").equals(str(u, "uid"))) {
					JsonObject k = ClassesActions.classOf(s, str(n, "classId"));
					JsonObject o = n.deepCopy();
					o.addProperty("courseId", str(k, "courseId"));
					o.addProperty("className", str(k, "className"));
					out.add(o);
				}
			}
			return BackendServer.ok(out);
		});
	}

	static String str(JsonObject o, String k) {
		return o == null ? "" : AccountActions.str(o, k);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A list answered a page at a time: the page in data, the page count beside it. */
	static JsonObject paged(JsonArray all, BackendServer.Request r) {
		JsonObject page = BackendServer.page(all, r);
		JsonObject o = BackendServer.ok(page.get("list"));
		o.add("totalPage", page.get("totalPage"));
		return o;
	}

	static JsonArray classesOf(BackendServer s, String courseId) {
		return ClassesActions.ofCourse(s, courseId);
	}

	/** Takes the student out of every class of the course; whether the student was in one. */
	static boolean leave(BackendServer s, String courseId, String userId) {
		boolean removed = false;
		JsonArray members = s.list("classMembers");
		for (JsonElement e : classesOf(s, courseId)) {
			for (int i = members.size() - 1; i >= 0; i--) {
				JsonObject m = members.get(i).getAsJsonObject();
				if (str(m, "classId").equals(str(e.getAsJsonObject(), "classId")) && str(m, "uid").equals(userId) && str(m, "role").equals("member")) {
					members.remove(i);
					removed = true;
				}
			}
		}
		return removed;
	}

	/** The class of the request's classId, if the signed-in user teaches it. */
	static JsonObject ownClass(BackendServer s, BackendServer.Request r) {
		JsonObject u = s.user(r);
		JsonObject k = ClassesActions.classOf(s, r.param("classId"));
		return u != null && k != null && str(k, "createUid").equals(str(u, "uid")) ? k : null;
	}

	static JsonObject refuseClass(BackendServer s, BackendServer.Request r) {
		return s.user(r) == null ? AccountActions.refuse(s, r) : BackendServer.fail(1003, "Not your class");
	}

	/** The lecture of the class that has not ended yet, or null. */
	static JsonObject running(BackendServer s, String classId) {
		for (JsonElement e : s.list("classTeaches")) {
			JsonObject t = e.getAsJsonObject();
			if (str(t, "classId").equals(classId) && str(t, "status").equals("teaching") && t.get("endAt").getAsLong() > now()) {
				return t;
			}
		}
		return null;
	}

	static long remaining(JsonObject teach) {
		return Math.max(0, teach.get("endAt").getAsLong() - now());
	}

	/** A student's name, face, gender and number, from the person's record. */
	static JsonObject student(BackendServer s, String userId) {
		JsonObject p = ClassesActions.person(s, userId);
		JsonObject o = new JsonObject();
		o.addProperty("userName", str(p, "nickname"));
		o.addProperty("userFace", str(p, "userface"));
		o.addProperty("gender", str(p, "gender"));
		o.addProperty("studNum", str(p, "studNum"));
		return o;
	}

	static JsonArray resultsOf(BackendServer s, String testId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("paperSubmissions")) {
			if (str(e.getAsJsonObject(), "testId").equals(testId)) {
				out.add(e);
			}
		}
		return out;
	}

	/** The paper named by the request's id, or else by its testId. */
	static JsonObject paper(BackendServer s, BackendServer.Request r) {
		JsonObject p = AccountActions.byKey(s.list("testPapers"), "id", r.param("id"));
		return p != null ? p : AccountActions.byKey(s.list("testPapers"), "testId", r.param("testId"));
	}
}
