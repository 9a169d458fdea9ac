package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Backend stand-in: the all-kinds search and its per-kind "more" searches over courses, live lessons and classes. */
public class SearchActions {

	public static void register(final BackendServer s) {
		s.on("searchAllAction", r -> {
			String k = r.param("keywords");
			JsonObject data = new JsonObject();
			data.add("courseList", firstPage(courses(s, k)));
			data.add("videoList", firstPage(lives(s, k)));
			data.add("classList", firstPage(classes(s, k)));
			return BackendServer.ok(data);
		});
		s.on("searchCourserAction", r -> paged(courses(s, r.param("keywords")), r));
		s.on("searchClassAction", r -> paged(classes(s, r.param("keywords")), r));
		s.on("getAllLiveListAction", r -> {
			JsonObject page = BackendServer.page(lives(s, r.param("keywords")), r);
			JsonObject data = new JsonObject();
			data.add("searchResult", page.get("list"));
			JsonObject o = BackendServer.ok(data);
			o.add("totalPage", page.get("totalPage"));
			return o;
		});
	}

	/** {total, list}: every match counted, the first ten listed. */
	private static JsonObject firstPage(JsonArray all) {
		BackendServer.Request first = new BackendServer.Request();
		first.params.put("preNum", "10");
		JsonObject o = new JsonObject();
		o.addProperty("total", String.valueOf(all.size()));
		o.add("list", BackendServer.page(all, first).get("list"));
		return o;
	}

	/** {code, msg, totalPage, data[]} for page and preNum of the request. */
	private static JsonObject paged(JsonArray all, BackendServer.Request r) {
		JsonObject page = BackendServer.page(all, r);
		JsonObject o = BackendServer.ok(page.get("list"));
		o.add("totalPage", page.get("totalPage"));
		return o;
	}

	private static boolean holds(JsonObject o, String field, String k) {
		return !k.trim().isEmpty() && o.has(field) && HomeActions.holds(o.get(field).getAsString(), k);
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsString() : "";
	}

	/** The seeded courses whose title holds k, in the search's row form. */
	private static JsonArray courses(BackendServer s, String k) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("courses")) {
			JsonObject c = e.getAsJsonObject();
			if (holds(c, "courseTitle", k)) {
				JsonObject o = new JsonObject();
				String id = str(c, "courseId");
				o.addProperty("courseId", id);
				o.addProperty("treeid", id);
				o.addProperty("title", str(c, "courseTitle"));
				o.addProperty("subtitle", str(c, "subtitle"));
				o.addProperty("pic", CourseActions.picture(c));
				o.addProperty("lessonNum", str(c, "lessonNum"));
				o.addProperty("studyNum", str(c, "studentNum"));
				o.addProperty("timeLength", str(c, "timeLength"));
				o.addProperty("publicCourse", str(c, "publicCourse"));
				o.addProperty("price", str(c, "price"));
				o.addProperty("shareurl", "http://www.courses.example/course/" + id);
				o.addProperty("creater", str(c, "teacher"));
				o.addProperty("teacher", str(c, "teacher"));
				out.add(o);
			}
		}
		return out;
	}

	private static JsonArray lives(BackendServer s, String k) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("lives")) {
			JsonObject l = e.getAsJsonObject();
			if (holds(l, "liveTitle", k) || holds(l, "courseTitle", k)) {
				out.add(l);
			}
		}
		return out;
	}

	private static JsonArray classes(BackendServer s, String k) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("classes")) {
			JsonObject c = e.getAsJsonObject();
			if (holds(c, "className", k)) {
				JsonObject o = ClassesActions.row(s, c);
				o.add("ownerId", c.get("createUid"));
				out.add(o);
			}
		}
		return out;
	}
}
