package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

/**
 * Backend stand-in: the older version's courses ({@code index.php?a=game&m=Mobile...&c=...}): the channels and their
 * courses, free courses, course bundles, a direction's majors and a major's course groups, keyword search, gold
 * rules, the user's courses with their progress (from the play records), category click statistics. Its data is the
 * seed's "wcourses" key over the shared courses (treeid = courseId; a channel is a course category, a direction's
 * majors group courses by id).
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
				// channel 0 (the course centre's boutique tab) is every boutique course
				if (r.param("channel_id").equals("0") ? c.has("quality") : AccountActions.str(c, "categoryId").equals(r.param("channel_id"))) {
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
		s.on("getTreeComment", r -> {
			JsonArray all = comments(s, r.param("treeid"));
			JsonArray newest = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--) {
				newest.add(all.get(i));
			}
			JsonObject d = new JsonObject();
			d.add("data", BackendServer.page(newest, r).get("list"));
			JsonObject o = new JsonObject();
			o.add("data", d);
			return o;
		});
		s.on("addTreeComment", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			int score = r.intParam("score", 0);
			if (r.param("content").trim().isEmpty() || course(s, r.param("treeid")) == null) {
				return BackendServer.fail(1001, "请输入评论内容");
			}
			if (score < 1 || score > 5) {
				return BackendServer.fail(1001, "请给课程打分");
			}
			JsonObject c = new JsonObject();
			c.addProperty("treeid", r.param("treeid"));
			c.addProperty("username", AccountActions.str(u, "nickname"));
			c.addProperty("userface", AccountActions.str(u, "userface"));
			c.addProperty("content", r.param("content").trim());
			c.addProperty("ctime", System.currentTimeMillis() / 1000);
			c.addProperty("score", score);
			wc(s).getAsJsonArray("comments").add(c);
			JsonObject o = BackendServer.ok("");
			o.addProperty("msg", "评论成功");
			return o;
		});
		s.on("getCourserIntro", r -> {
			JsonObject c = course(s, r.param("treeid"));
			if (c == null) {
				return BackendServer.fail(1001, "没有该课程");
			}
			JsonObject d = new JsonObject();
			d.addProperty("name", AccountActions.str(c, "courseTitle"));
			d.addProperty("title", AccountActions.str(c, "courseTitle"));
			JsonArray info = new JsonArray();
			JsonObject ci = AccountActions.byKey(s.list("courseInfo"), "courseId", r.param("treeid"));
			JsonObject intro = new JsonObject();
			intro.addProperty("title", "课程介绍");
			intro.addProperty("info", ci == null ? "" : AccountActions.str(ci, "info"));
			info.add(intro);
			JsonObject lessons = new JsonObject();
			lessons.addProperty("title", "课时");
			lessons.addProperty("info", AccountActions.str(c, "lessonNum"));
			info.add(lessons);
			d.add("info", info);
			JsonArray all = comments(s, r.param("treeid"));
			JsonArray list = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject k = all.get(i).getAsJsonObject();
				JsonObject m = new JsonObject();
				m.addProperty("id", String.valueOf(i + 1));
				m.addProperty("state", "1");
				m.addProperty("content", AccountActions.str(k, "content"));
				m.addProperty("ctime", AccountActions.str(k, "ctime"));
				m.addProperty("username", AccountActions.str(k, "username"));
				m.addProperty("userface", AccountActions.str(k, "userface"));
				list.add(m);
			}
			JsonObject cm = new JsonObject();
			cm.addProperty("totalPages", "1");
			cm.addProperty("totalRows", String.valueOf(list.size()));
			cm.addProperty("nowPage", "1");
			cm.add("data", list);
			d.add("comment", cm);
			return BackendServer.ok(d);
		});
		s.on("getTreeVideo", r -> {
			String treeid = r.param("treeid");
			JsonObject u = null;
			for (JsonElement e : s.list("users")) {
				if (AccountActions.str(e.getAsJsonObject(), "uid").equals(r.param("mid"))) {
					u = e.getAsJsonObject();
				}
			}
			boolean joined = u != null && u.has("studyCourses") && u.getAsJsonArray("studyCourses").toString().contains("\"" + treeid + "\"");
			JsonArray chapters = new JsonArray();
			int lessons = 0;
			for (JsonElement e : s.list("courseChapters")) {
				JsonObject ch = e.getAsJsonObject();
				if (!AccountActions.str(ch, "courseId").equals(treeid)) {
					continue;
				}
				JsonArray videos = new JsonArray();
				boolean free = true;
				for (JsonElement l : ch.getAsJsonArray("lessons")) {
					JsonObject lesson = l.getAsJsonObject();
					boolean open = joined || AccountActions.str(lesson, "free").equals("1");
					free &= AccountActions.str(lesson, "free").equals("1");
					JsonObject v = new JsonObject();
					v.addProperty("id", Integer.parseInt(AccountActions.str(lesson, "id")));
					v.addProperty("sort", Integer.parseInt(AccountActions.str(lesson, "number")));
					v.addProperty("pic", AccountActions.str(lesson, "coverImage"));
					v.addProperty("name", AccountActions.str(lesson, "title"));
					v.addProperty("url", open && AccountActions.str(lesson, "type").equals("video") ? playUrl(AccountActions.str(lesson, "id")) : "");
					v.addProperty("tid", Integer.parseInt(AccountActions.str(ch, "id")));
					videos.add(v);
					lessons++;
				}
				JsonObject c = new JsonObject();
				c.addProperty("taskname", AccountActions.str(ch, "title"));
				c.addProperty("randid", Integer.parseInt(AccountActions.str(ch, "id")));
				c.addProperty("free", free ? 1 : 0);
				c.addProperty("per_complete", 0);
				c.add("videos", videos);
				chapters.add(c);
			}
			JsonObject page = BackendServer.page(chapters, r);
			JsonObject o = new JsonObject();
			o.addProperty("finish", 0);
			o.addProperty("pageNum", page.get("totalPage").getAsInt());
			o.addProperty("tidNum", lessons);
			o.add("data", page.get("list"));
			return o;
		});
		// a lesson's HLS playlist, its key and segments (the media host; answered plain)
		s.on("lessonPlaylist", r -> {
			r.params.put("m", "Mobile");
			String id = r.param("id").replace(".m3u8", "");
			JsonObject lesson = lesson(s, id);
			if (lesson == null) {
				return "";
			}
			StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + SEGMENT + "\n");
			m.append("#EXT-X-KEY:METHOD=AES-128,URI=\"" + MEDIA + "lessonKey&id=" + id + "\"\n");
			for (int n = 0; n < segments(lesson); n++) {
				m.append("#EXTINF:" + SEGMENT + ".0,\n" + MEDIA + "lessonSegment&id=" + id + "&n=" + n + "\n");
			}
			return m.append("#EXT-X-ENDLIST\n").toString();
		});
		s.on("lessonKey", r -> {
			r.params.put("m", "Mobile");
			return lesson(s, r.param("id")) == null ? "" : ("key" + r.param("id") + "wyzc0000000").substring(0, 16);
		});
		s.on("lessonSegment", r -> {
			r.params.put("m", "Mobile");
			StringBuilder b = new StringBuilder();
			// The playlist declares AES-128, under which an HLS player expects each segment to be
			// media encrypted with the lesson's key; this answers 64 lines of plain text instead.
			for (int i = 0; i < 64; i++) {
				b.append("lesson ").append(r.param("id")).append(" segment ").append(r.param("n")).append('\n');
			}
			return lesson(s, r.param("id")) == null ? "" : b.toString();
		});
		s.on("doPlayRecord", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			if (lesson(s, r.param("videoid")) == null) {
				return BackendServer.fail(1001, "没有该视频");
			}
			JsonObject rec = playRecord(s, AccountActions.str(u, "uid"), r.param("videoid"));
			if (rec == null) {
				rec = new JsonObject();
				rec.addProperty("uid", AccountActions.str(u, "uid"));
				rec.addProperty("videoid", r.param("videoid"));
				wc(s).getAsJsonArray("playRecords").add(rec);
			}
			for (String k : new String[] { "position", "duration", "treeid", "tid" }) {
				rec.addProperty(k, r.param(k));
			}
			JsonObject o = BackendServer.ok("");
			o.addProperty("msg", "成功");
			return o;
		});
		// the older learning centre: the user's courses, each done as far as the user's play records of its lessons go
		s.on("myCourse", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray out = new JsonArray();
			for (JsonElement id : u.has("studyCourses") ? u.getAsJsonArray("studyCourses") : new JsonArray()) {
				JsonObject c = course(s, id.getAsString());
				int lessons = 0;
				long played = 0;
				double done = 0;
				for (JsonElement e : s.list("courseChapters")) {
					if (!AccountActions.str(e.getAsJsonObject(), "courseId").equals(id.getAsString())) {
						continue;
					}
					for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lessons")) {
						lessons++;
						JsonObject p = playRecord(s, AccountActions.str(u, "uid"), AccountActions.str(l.getAsJsonObject(), "id"));
						if (p != null && ms(p, "duration") > 0) {
							played += ms(p, "position");
							done += Math.min(1.0, (double) ms(p, "position") / ms(p, "duration"));
						}
					}
				}
				JsonObject t = tree(s, c);
				t.addProperty("vip", c.has("free") ? 0 : 1);
				t.addProperty("studytime", played / 1000);
				t.addProperty("per_complete", lessons == 0 ? 0 : (int) (100 * done / lessons));
				t.addProperty("title", AccountActions.str(c, "courseTitle"));
				out.add(t);
			}
			return out.toString();
		});
		// the older home's category clicks and play time ([{"id": category, "num": n}]), added up per user and category
		s.on("submitCategoryStat", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			String[] params = { "category_list", "category_duration" }, keys = { "clickNum", "playTime" };
			for (int i = 0; i < params.length; i++) {
				for (JsonElement e : r.param(params[i]).isEmpty() ? new JsonArray() : JsonParser.parseString(r.param(params[i])).getAsJsonArray()) {
					String id = AccountActions.str(e.getAsJsonObject(), "id");
					JsonObject stat = null;
					for (JsonElement k : wc(s).getAsJsonArray("categoryStats")) {
						if (AccountActions.str(k.getAsJsonObject(), "uid").equals(AccountActions.str(u, "uid")) && AccountActions.str(k.getAsJsonObject(), "cateId").equals(id)) {
							stat = k.getAsJsonObject();
						}
					}
					if (stat == null) {
						stat = new JsonObject();
						stat.addProperty("uid", AccountActions.str(u, "uid"));
						stat.addProperty("cateId", id);
						stat.addProperty("clickNum", 0);
						stat.addProperty("playTime", 0);
						wc(s).getAsJsonArray("categoryStats").add(stat);
					}
					stat.addProperty(keys[i], stat.get(keys[i]).getAsInt() + e.getAsJsonObject().get("num").getAsInt());
				}
			}
			return BackendServer.ok("");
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

	static final String MEDIA = "http://wt1.media.example/";
	static final int SEGMENT = 300;

	/** A lesson's address as the course lists give it; the player makes its playlist address from it. */
	static String playUrl(String id) {
		return "http://www.wyzc.com/lessonPlaylist&id=" + id;
	}

	static JsonObject lesson(BackendServer s, String id) {
		for (JsonElement e : s.list("courseChapters")) {
			for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lessons")) {
				if (AccountActions.str(l.getAsJsonObject(), "id").equals(id)) {
					return l.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The segments of a lesson: its length (friendTm mm:ss) in SEGMENT-second pieces. */
	static int segments(JsonObject lesson) {
		String[] t = AccountActions.str(lesson, "friendTm").split(":");
		int seconds = t.length == 2 ? Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]) : SEGMENT;
		return Math.max(1, (seconds + SEGMENT - 1) / SEGMENT);
	}

	/** The user's play record of a lesson, or null. */
	static JsonObject playRecord(BackendServer s, String uid, String videoid) {
		for (JsonElement e : wc(s).getAsJsonArray("playRecords")) {
			JsonObject p = e.getAsJsonObject();
			if (AccountActions.str(p, "uid").equals(uid) && AccountActions.str(p, "videoid").equals(videoid)) {
				return p;
			}
		}
		return null;
	}

	/** A play record's position or duration (ms), 0 when not given. */
	static long ms(JsonObject p, String k) {
		String v = AccountActions.str(p, k);
		return v.isEmpty() ? 0 : Long.parseLong(v);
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
		t.addProperty("pic", CourseActions.picture(c));
		t.addProperty("vimg", CourseActions.picture(c).replace("http://www.courses.example", ""));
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
		teacher.addProperty("teacherName", CourseActions.teacherNames(s, id));
		teachers.add(teacher);
		t.add("teacher", teachers);
		return t;
	}
}
