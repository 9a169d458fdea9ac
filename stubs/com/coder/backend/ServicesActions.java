package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Backend stand-in: the value-added services. A user's services are those whose members hold the user; a list is
 * of one kind (type 1 service, 0 certified service) and one platform (publicCourse). The detail adds the service's
 * courses (from the seeded courses), videos, checks and schools. A course's services (its screen and order page) are
 * those whose courses hold it.
 */
public class ServicesActions {

	public static void register(final BackendServer s) {
		s.on("getServiceListAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray mine = new JsonArray();
			for (JsonElement e : s.list("services")) {
				JsonObject v = e.getAsJsonObject();
				if (v.getAsJsonArray("members").contains(u.get("uid")) && str(v, "type").equals(r.param("type"))
						&& str(v, "publicCourse").equals(r.param("publicCourse"))) {
					mine.add(row(v, u));
				}
			}
			JsonObject page = BackendServer.page(mine, r);
			JsonObject o = BackendServer.ok(page.get("list"));
			o.add("totalPages", page.get("totalPage"));
			return o;
		});
		s.on("getServiceDetailAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject v = AccountActions.byKey(s.list("services"), "relId", r.param("relId"));
			if (v == null) {
				return BackendServer.fail(1001, "No such service");
			}
			JsonArray courses = new JsonArray();
			for (JsonElement id : v.getAsJsonArray("courses")) {
				JsonObject c = AccountActions.byKey(s.list("courses"), "courseId", id.getAsString());
				JsonObject o = new JsonObject();
				o.add("courseId", c.get("courseId"));
				o.add("title", c.get("courseTitle"));
				o.addProperty("pic", CourseActions.picture(c));
				o.add("lessonNum", c.get("lessonNum"));
				o.add("source", v.get("source"));
				courses.add(o);
			}
			JsonObject d = new JsonObject();
			d.add("info", v.get("info"));
			d.add("relCourse", courses);
			d.add("videoList", v.get("videos"));
			d.add("checkList", v.get("checks"));
			d.add("schoolList", v.get("schools"));
			return BackendServer.ok(d);
		});
	}

	/** The services of a course. */
	static JsonArray ofCourse(BackendServer s, String courseId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("services")) {
			if (e.getAsJsonObject().getAsJsonArray("courses").contains(new JsonPrimitive(courseId))) {
				out.add(e);
			}
		}
		return out;
	}

	/** A service as the lists show it to the user (who may be signed out). */
	static JsonObject row(JsonObject v, JsonObject u) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"relId", "coverImage", "title", "source", "isAlone", "serviceType", "price"}) {
			o.add(k, v.get(k));
		}
		o.addProperty("relCourseNum", String.valueOf(v.getAsJsonArray("courses").size()));
		o.addProperty("joined", u != null && v.getAsJsonArray("members").contains(u.get("uid")) ? "1" : "0");
		return o;
	}

	private static String str(JsonObject o, String k) {
		return AccountActions.str(o, k);
	}
}
