package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Backend stand-in: live lessons (a live room's details, teachers, recordings and recommended courses, the running
 * and waiting lives) and the system notices of class chat rooms, over the seeded "lives", "courseLiveRecordings"
 * (the course area's, which also answers a course's lives) and "imSysMsgs". A live's stream address is made from its
 * room number, as the course's live list gives it. A homework or test notice names its paper (testId).
 */
public class LiveActions {

	public static void register(final BackendServer s) {
		s.on("getLiveDetailtAction", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject live = null;
			JsonArray taught = new JsonArray();
			for (JsonObject l : lives(s)) {
				if (str(l, "id").equals(r.param("liveId"))) {
					live = l;
				}
				if (str(l, "createUid").equals(r.param("teacherUid"))) {
					taught.add(l);
				}
			}
			if (live == null) {
				return BackendServer.fail(1001, "No such live lesson");
			}
			JsonObject teacher = AccountActions.byKey(s.list("users"), "uid", str(live, "createUid"));
			JsonObject d = new JsonObject();
			d.addProperty("teacherUid", str(teacher, "uid"));
			d.addProperty("teacher", str(teacher, "nickname"));
			d.addProperty("userFace", str(teacher, "userface"));
			JsonObject brief = AccountActions.byKey(s.list("teachers"), "userName", str(teacher, "nickname"));
			d.addProperty("about", brief == null ? "" : str(brief, "brief"));
			// the room's own lesson first, then the teacher's other running or coming lessons
			JsonArray now = current(taught);
			JsonArray liveList = new JsonArray();
			liveList.add(live);
			for (JsonElement e : now) {
				if (!e.equals(live)) {
					liveList.add(e);
				}
			}
			if (r.param("isPagerLive").equals("1")) {
				JsonObject page = BackendServer.page(liveList, r);
				d.add("liveList", page.get("list"));
				d.add("totalPage", page.get("totalPage"));
			} else {
				d.add("liveList", liveList);
			}
			JsonObject records = BackendServer.page(records(s, taught), r);
			d.add("recordList", records.get("list"));
			d.add("recordTotalPage", records.get("totalPage"));
			JsonArray teachers = new JsonArray();
			JsonObject t = new JsonObject();
			t.addProperty("identifier", "kzxt_" + str(teacher, "uid"));
			t.addProperty("userName", str(teacher, "nickname"));
			t.addProperty("userFace", str(teacher, "userface"));
			t.addProperty("nameCard", "3");
			teachers.add(t);
			d.add("teacherList", teachers);
			d.add("courseList", recommended(s, str(live, "courseId")));
			return BackendServer.ok(d);
		});
		final BackendServer.Action search = s.actions.get("getAllLiveListAction");
		s.on("getAllLiveListAction", r -> {
			if (r.params.containsKey("keywords")) {
				return search.handle(r);
			}
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject d = new JsonObject();
			d.add("running", new JsonArray());
			d.add("waiting", new JsonArray());
			for (JsonElement e : current(toArray(lives(s)))) {
				d.getAsJsonArray(str(e.getAsJsonObject(), "aboutBegin").equals("0") ? "running" : "waiting").add(e);
			}
			return BackendServer.ok(d);
		});
		s.on("getIMSysMsgListAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			List<JsonObject> notices = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("imSysMsgs")) {
				if (str(e.getAsJsonObject(), "chatRoomId").equals(r.param("chatRoomId"))) {
					JsonObject n = e.getAsJsonObject().deepCopy();
					n.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
							.format(new Date(n.get("ctime").getAsLong() * 1000)));
					if (n.has("testId")) {
						// a paper's notice carries the paper's id; a teacher's screens drop its last character (NoticeActivity)
						n.addProperty("id", str(n, "testId") + (str(n, "teachersId").contains(str(u, "uid")) ? "_" : ""));
					}
					notices.add(n);
				}
			}
			notices.sort((a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
			JsonObject page = BackendServer.page(toArray(notices), r);
			JsonObject o = BackendServer.ok(page.get("list"));
			o.addProperty("totalPage", page.get("totalPage").getAsInt());
			return o;
		});
	}

	private static String str(JsonObject o, String k) {
		return AccountActions.str(o, k);
	}

	private static JsonArray toArray(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	/** The seeded lives with the fields a live room needs: its stream address and who may watch it. */
	private static List<JsonObject> lives(BackendServer s) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("lives")) {
			JsonObject l = e.getAsJsonObject().deepCopy();
			l.addProperty("liveUrl", "http://www.courses.example/live/" + str(l, "roomId"));
			l.addProperty("viewRange", str(l, "isFree"));
			l.addProperty("shareUrl", "http://www.courses.example/live/" + str(l, "id"));
			out.add(l);
		}
		return out;
	}

	/** The lives running now (aboutBegin 0) or about to begin (1). */
	private static JsonArray current(JsonArray lives) {
		JsonArray out = new JsonArray();
		for (JsonElement e : lives) {
			String a = str(e.getAsJsonObject(), "aboutBegin");
			if (a.equals("0") || a.equals("1")) {
				out.add(e);
			}
		}
		return out;
	}

	/** The recordings of the lives that have ended, one group per live. */
	private static JsonArray records(BackendServer s, JsonArray lives) {
		JsonArray out = new JsonArray();
		for (JsonElement e : lives) {
			JsonObject l = e.getAsJsonObject();
			JsonArray list = new JsonArray();
			for (JsonElement re : s.list("courseLiveRecordings")) {
				if (str(re.getAsJsonObject(), "liveId").equals(str(l, "id"))) {
					list.add(re);
				}
			}
			if (list.size() > 0) {
				JsonObject g = new JsonObject();
				g.addProperty("title", str(l, "liveTitle"));
				g.addProperty("readyStartTime", str(l, "readyStartTime"));
				g.addProperty("readyEndTime", str(l, "readyEndTime"));
				g.add("list", list);
				out.add(g);
			}
		}
		return out;
	}

	/** Other courses of the same category as the live's course. */
	private static JsonArray recommended(BackendServer s, String courseId) {
		JsonObject course = AccountActions.byKey(s.list("courses"), "courseId", courseId);
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("courses")) {
			JsonObject c = e.getAsJsonObject();
			if (course != null && str(c, "categoryId").equals(str(course, "categoryId")) && !c.equals(course) && out.size() < 5) {
				JsonObject o = new JsonObject();
				o.addProperty("title", str(c, "courseTitle"));
				o.addProperty("price", str(c, "free").equals("1") ? "" : "1");
				o.addProperty("courseId", str(c, "courseId"));
				o.addProperty("pic", CourseActions.picture(c));
				o.addProperty("lessonNum", str(c, "lessonNum"));
				o.addProperty("studentNum", str(c, "studentNum"));
				o.addProperty("publicCourse", str(c, "publicCourse"));
				out.add(o);
			}
		}
		return out;
	}
}
