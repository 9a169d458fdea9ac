package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Backend stand-in: the older version's courses ({@code index.php?a=game&m=Mobile...&c=...}): the channels and their
 * courses, free courses, course bundles, a direction's majors and a major's course groups, keyword search, gold
 * rules. Its data is the seed's "wcourses" key over the shared courses (treeid = courseId; a channel is a course
 * category, a direction's majors group courses by id).
 */
public class WCoursesActions {

	public static void register(final BackendServer s) {
		s.on("getTree", r -> {
			JsonObject o = new JsonObject();
			int n = 1;
			for (JsonElement e : s.obj("wyzc").getAsJsonArray("categories")) {
				JsonObject ch = new JsonObject();
				ch.addProperty("channel_id", AccountActions.str(e.getAsJsonObject(), "id"));
				ch.addProperty("name", AccountActions.str(e.getAsJsonObject(), "name"));
				o.add(String.valueOf(n++), ch);
			}
			return o;
		});
		s.on("getTreeByCid", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("courses")) {
				JsonObject c = e.getAsJsonObject();
				if (AccountActions.str(c, "categoryId").equals(r.param("channel_id"))) {
					out.add(tree(s, c));
				}
			}
			return out.toString();
		});
		s.on("getFreeTree", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("courses")) {
				JsonObject c = e.getAsJsonObject();
				if (c.has("free")) {
					JsonObject t = tree(s, c);
					t.addProperty("treeid", Integer.parseInt(AccountActions.str(c, "courseId")));
					t.addProperty("channel_id", Integer.parseInt(AccountActions.str(c, "categoryId")));
					out.add(t);
				}
			}
			JsonObject o = new JsonObject();
			o.add("data", out);
			return o;
		});
		s.on("getPackage", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : wc(s).getAsJsonArray("packages")) {
				JsonObject p = e.getAsJsonObject();
				JsonArray trees = new JsonArray();
				int price = 0;
				for (JsonElement id : p.getAsJsonArray("courseIds")) {
					JsonObject c = course(s, id.getAsString());
					JsonObject t = new JsonObject();
					t.addProperty("treeid", Integer.parseInt(id.getAsString()));
					t.addProperty("name", AccountActions.str(c, "courseTitle"));
					t.addProperty("price", price(c));
					t.addProperty("pic", pic());
					trees.add(t);
					price += price(c);
				}
				JsonObject o = new JsonObject();
				o.addProperty("title", AccountActions.str(p, "title"));
				o.addProperty("price", price * p.get("percent").getAsInt() / 100);
				o.addProperty("pic", pic());
				o.addProperty("path", AccountActions.str(p, "path"));
				o.addProperty("sellNum", p.get("sellNum").getAsInt());
				o.add("tree", trees);
				o.add("service", new JsonArray());
				out.add(o);
			}
			JsonObject o = new JsonObject();
			o.add("data", out);
			return o;
		});
		s.on("getMajorList", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : wc(s).getAsJsonArray("majors")) {
				JsonObject m = e.getAsJsonObject();
				if (AccountActions.str(m, "channel_id").equals(r.param("channel_id"))) {
					JsonObject o = new JsonObject();
					for (String k : new String[] { "id", "name", "info", "ctime" }) {
						o.addProperty(k, AccountActions.str(m, k));
					}
					o.addProperty("img", pic());
					out.add(o);
				}
			}
			return BackendServer.ok(out);
		});
		s.on("getCourseList", r -> {
			JsonObject m = AccountActions.byKey(wc(s).getAsJsonArray("majors"), "id", r.param("major_id"));
			if (m == null) {
				return BackendServer.fail(1001, "没有该专业");
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : m.getAsJsonArray("groups")) {
				JsonObject g = e.getAsJsonObject();
				JsonArray trees = new JsonArray();
				for (JsonElement id : g.getAsJsonArray("courseIds")) {
					JsonObject t = tree(s, course(s, id.getAsString()));
					t.addProperty("level", AccountActions.str(course(s, id.getAsString()), "lessonNum"));
					trees.add(t);
				}
				JsonObject o = new JsonObject();
				o.addProperty("id", AccountActions.str(g, "id"));
				o.addProperty("name", AccountActions.str(g, "name"));
				o.add("tree", trees);
				out.add(o);
			}
			return BackendServer.ok(out);
		});
		s.on("getTreeByKeyword", r -> {
			String k = r.param("keyword").trim().toLowerCase(Locale.ROOT);
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("courses")) {
				JsonObject c = e.getAsJsonObject();
				if (!k.isEmpty() && AccountActions.str(c, "courseTitle").toLowerCase(Locale.ROOT).contains(k)) {
					out.add(tree(s, c));
				}
			}
			// the GET of m=Mobile reads a top-level array, the POST of m=Mobile5 the envelope
			return r.param("m").equals("Mobile") ? out.toString() : BackendServer.ok(out);
		});
		s.on("getGoldRule", r -> {
			if (s.user(r) == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject d = new JsonObject();
			d.add("useGoldRule", wc(s).get("goldRules"));
			return BackendServer.ok(d);
		});
	}

	static JsonObject wc(BackendServer s) {
		return s.obj("wcourses");
	}

	static JsonObject course(BackendServer s, String id) {
		return AccountActions.byKey(s.list("courses"), "courseId", id);
	}

	static String pic() {
		return "http://www.courses.example/static/ad.png";
	}

	static int price(JsonObject c) {
		String p = AccountActions.str(c, "price");
		return p.isEmpty() ? 0 : Integer.parseInt(p);
	}

	/** The comments of a course (seeded and posted). */
	static JsonArray comments(BackendServer s, String treeid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : wc(s).getAsJsonArray("comments")) {
			if (AccountActions.str(e.getAsJsonObject(), "treeid").equals(treeid)) {
				out.add(e);
			}
		}
		return out;
	}

	/** A course's score out of 10: twice the mean of its comments' stars, 0 without comments. */
	static int score(BackendServer s, String treeid) {
		JsonArray cs = comments(s, treeid);
		int sum = 0;
		for (JsonElement e : cs) {
			sum += e.getAsJsonObject().get("score").getAsInt();
		}
		return cs.size() == 0 ? 0 : Math.round(2f * sum / cs.size());
	}

	/** A course as the older lists show it. */
	static JsonObject tree(BackendServer s, JsonObject c) {
		String id = AccountActions.str(c, "courseId");
		JsonObject t = new JsonObject();
		t.addProperty("treeid", id);
		t.addProperty("name", AccountActions.str(c, "courseTitle"));
		t.addProperty("pic", pic());
		t.addProperty("vimg", pic());
		t.addProperty("vurl", "");
		t.addProperty("count", AccountActions.str(c, "lessonNum"));
		t.addProperty("videonum", AccountActions.str(c, "lessonNum"));
		t.addProperty("view", AccountActions.str(c, "studentNum"));
		t.addProperty("studyNum", AccountActions.str(c, "studentNum"));
		t.addProperty("price", String.valueOf(price(c)));
		t.addProperty("mprice", String.valueOf(price(c)));
		t.addProperty("channel_id", AccountActions.str(c, "categoryId"));
		t.addProperty("score", score(s, id));
		t.addProperty("cmtNum", String.valueOf(comments(s, id).size()));
		JsonArray teachers = new JsonArray();
		JsonObject teacher = new JsonObject();
		teacher.addProperty("teacherName", s.obj("wyzc").get("teacherName").getAsString());
		teachers.add(teacher);
		t.add("teacher", teachers);
		return t;
	}
}
