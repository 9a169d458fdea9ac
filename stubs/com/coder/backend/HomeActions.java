package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Backend stand-in: the home tab's page configuration and its lists of courses, live lessons, teachers and news. */
public class HomeActions {
	static final String IMG = "http://www.courses.example/static/ad.png";

	public static void register(final BackendServer s) {
		s.on("getModuleConfigAction", r -> BackendServer.ok(s.obj("pageConfig")));
		// the course lists: one catalogue, each list its own choice and order
		s.on("localCourseListAction", r -> courses(s, r, "0", null, null));
		s.on("qualityCourseListAction", r -> courses(s, r, "0", "quality", null));
		s.on("freeCourseListAction", r -> courses(s, r, "0", "free", null));
		s.on("popularCourseListAction", r -> courses(s, r, "0", null, "studentNum"));
		s.on("latestCourseListAction", r -> courses(s, r, "0", null, "updated"));
		s.on("publicCourseListAction", r -> courses(s, r, "1", null, null));
		s.on("categoryCourseListAction", r -> courses(s, r, null, null, null));
		// the signed-in student's own courses
		s.on("studentCourseListAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray mine = new JsonArray();
			for (JsonElement e : matching(s.list("courses"), r, "courseTitle")) {
				if (u.has("studyCourses") && u.getAsJsonArray("studyCourses").contains(e.getAsJsonObject().get("courseId"))) {
					mine.add(e);
				}
			}
			return BackendServer.ok(BackendServer.page(mine, r));
		});
		s.on("liveCourseListAction", r -> {
			JsonArray lives = matching(s.list("lives"), r, "courseTitle", "liveTitle");
			if (!r.param("isMerge").equals("1")) {
				return BackendServer.ok(BackendServer.page(lives, r));
			}
			JsonObject data = new JsonObject();
			data.add("running", new JsonArray());
			data.add("waiting", new JsonArray());
			for (JsonElement e : lives) {
				data.getAsJsonArray(e.getAsJsonObject().get("liveStatus").getAsString().equals("3") ? "running" : "waiting").add(e);
			}
			return BackendServer.ok(data);
		});
		s.on("newsListAction", r -> BackendServer.ok(BackendServer.page(matching(s.list("news"), r, "title"), r)));
		s.on("recommendTeacherListAction", r -> BackendServer.ok(BackendServer.page(matching(s.list("teachers"), r, "userName"), r)));
	}

	/** The one matching rule of every list and search: the value holds the keywords, case ignored. */
	static boolean holds(String value, String keywords) {
		return value.toLowerCase().contains(keywords.trim().toLowerCase());
	}

	/** The items one of whose fields holds the request's keywords (all items without keywords). */
	static JsonArray matching(JsonArray all, BackendServer.Request r, String... fields) {
		JsonArray out = new JsonArray();
		for (JsonElement e : all) {
			for (String f : fields) {
				JsonElement v = e.getAsJsonObject().get(f);
				if (v != null && holds(v.getAsString(), r.param("keywords"))) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					if (!o.has("coverImage")) {
						o.addProperty("coverImage", IMG);
					}
					if (o.has("courseClassId")) {
						o.add("classId", o.get("courseClassId"));
					}
					out.add(o);
					break;
				}
			}
		}
		return out;
	}

	/** Courses of one platform (publicCourse, or all), of a category if asked, only those with the flag if given, in the order's field descending. */
	static JsonObject courses(BackendServer s, BackendServer.Request r, String publicCourse, String flag, final String order) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : matching(s.list("courses"), r, "courseTitle")) {
			JsonObject c = e.getAsJsonObject();
			if ((publicCourse == null || c.get("publicCourse").getAsString().equals(publicCourse))
					&& (flag == null || c.has(flag))
					&& (r.param("categoryId").isEmpty() || c.get("categoryId").getAsString().equals(r.param("categoryId")))) {
				list.add(c);
			}
		}
		if (order != null) {
			Collections.sort(list, (a, b) -> Integer.compare(b.get(order).getAsInt(), a.get(order).getAsInt()));
		}
		JsonArray out = new JsonArray();
		for (JsonObject c : list) {
			out.add(c);
		}
		return BackendServer.ok(BackendServer.page(out, r));
	}
}
