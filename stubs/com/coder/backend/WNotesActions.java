package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Backend stand-in: the older version's notes, questions, classes and forum ({@code index.php?a=game&m=...&c=...} and
 * the forum pages {@code a=wap&m=Bbs}). Notes, question categories, class messages and forum posts are the seed's
 * "wnotes" key; questions and answers are the shared courseQuestions and answers (a question's course is its treeid);
 * classes (each naming its course) and their members are the shared classes and classMembers.
 */
public class WNotesActions {

	public static void register(final BackendServer s) {
		// questions
		s.on("getAskclassify", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : w(s).getAsJsonArray("askClassify")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("name", courseTitle(s, str(c, "treeid")));
				o.addProperty("title", str(c, "title"));
				o.addProperty("treeid", Integer.parseInt(str(c, "treeid")));
				o.addProperty("typeid", Integer.parseInt(str(c, "typeid")));
				out.add(o);
			}
			return out.toString();
		});
		s.on("getQuestion", r -> questions(s, r, "courseId", r.param("treeid")));
		s.on("getVideoAsk", r -> questions(s, r, "videoId", r.param("video_id")));
		s.on("myAsk", r -> {
			JsonObject u = s.user(r);
			return u == null ? AccountActions.refuse(s, r) : questions(s, r, "uid", str(u, "uid"));
		});
		s.on("uploadImg", r -> {
			byte[] img = r.files.get("img");
			if (img == null || img.length == 0) {
				return BackendServer.fail(1001, "没有图片");
			}
			String name = "ask_" + s.uploads.size() + ".jpg";
			s.uploads.put(name, img);
			JsonObject o = BackendServer.fail(1000, "上传成功");
			o.addProperty("data", "/static/" + name);
			return o;
		});
		s.on("subQuestion", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			if (r.param("title").trim().isEmpty() || r.param("count_sup").trim().isEmpty()) {
				return BackendServer.fail(1001, "问题标题和内容不能为空");
			}
			if (courseTitle(s, r.param("treeid")).isEmpty()) {
				return BackendServer.fail(1001, "请选择分类");
			}
			JsonObject q = new JsonObject();
			q.addProperty("questionId", nextId(s.list("courseQuestions"), "questionId"));
			q.addProperty("courseId", r.param("treeid"));
			q.addProperty("uid", str(u, "uid"));
			q.addProperty("title", r.param("title").trim());
			q.addProperty("content", r.param("count_sup"));
			q.addProperty("score", r.param("score").isEmpty() ? "0" : r.param("score"));
			q.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
			q.addProperty("postNum", "0");
			q.addProperty("isFine", "0");
			q.addProperty("questionStatus", "0");
			q.addProperty("audioUrl", "");
			q.addProperty("audioDuration", "");
			JsonArray imgs = new JsonArray();
			Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(r.param("count_sup"));
			while (m.find()) {
				imgs.add(m.group(1));
			}
			q.add("imgs", imgs);
			s.list("courseQuestions").add(q);
			return BackendServer.fail(1000, "提问成功");
		});
		s.on("getAskDatail", r -> {
			JsonObject q = AccountActions.byKey(s.list("courseQuestions"), "questionId", r.param("id"));
			if (q == null) {
				return BackendServer.fail(1001, "问题不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("id", str(q, "questionId"));
			d.addProperty("title", str(q, "title"));
			d.addProperty("treeid", str(q, "courseId"));
			d.addProperty("ctime", str(q, "ctime"));
			d.addProperty("uid", str(q, "uid"));
			d.addProperty("score", str(q, "score"));
			d.addProperty("count_sup", str(q, "content"));
			d.addProperty("treename", courseTitle(s, str(q, "courseId")));
			d.addProperty("treetitle", typeTitle(s, str(q, "courseId")));
			JsonArray answers = new JsonArray();
			for (JsonElement e : s.list("answers")) {
				JsonObject a = e.getAsJsonObject();
				if (str(a, "questionId").equals(str(q, "questionId"))) {
					JsonObject o = new JsonObject();
					o.addProperty("id", str(a, "answerId"));
					o.addProperty("qes_id", str(a, "questionId"));
					o.addProperty("ans_uid", str(a, "uid"));
					o.addProperty("count", str(a, "content"));
					o.addProperty("ctime", str(a, "ctime"));
					o.addProperty("support", "0");
					o.addProperty("against", "0");
					o.addProperty("good", str(a, "isAdopt"));
					o.addProperty("username", name(s, str(a, "uid")));
					o.addProperty("userface", face(s, str(a, "uid")));
					answers.add(o);
				}
			}
			JsonObject o = BackendServer.ok(d);
			o.add("answer", answers);
			return o;
		});
		s.on("ansQues", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject q = AccountActions.byKey(s.list("courseQuestions"), "questionId", r.param("askId"));
			if (q == null) {
				return BackendServer.fail(1001, "问题不存在");
			}
			if (r.param("content").trim().isEmpty()) {
				return BackendServer.fail(1001, "回答内容不能为空");
			}
			JsonObject a = new JsonObject();
			a.addProperty("answerId", nextId(s.list("answers"), "answerId"));
			a.addProperty("questionId", str(q, "questionId"));
			a.addProperty("uid", str(u, "uid"));
			a.addProperty("content", r.param("content"));
			a.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
			a.addProperty("isAdopt", "0");
			s.list("answers").add(a);
			q.addProperty("postNum", String.valueOf(Integer.parseInt(str(q, "postNum").isEmpty() ? "0" : str(q, "postNum")) + 1));
			return BackendServer.fail(1000, "回答成功");
		});

		// notes
		s.on("takeNote", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			if (r.param("content").trim().isEmpty()) {
				return BackendServer.fail(1001, "笔记内容不能为空");
			}
			JsonObject n = new JsonObject();
			n.addProperty("id", nextId(notes(s), "id"));
			n.addProperty("uid", str(u, "uid"));
			n.addProperty("treeid", r.param("treeid"));
			n.addProperty("tid", r.param("tid"));
			n.addProperty("video_id", r.param("video_id"));
			n.addProperty("content", r.param("content").trim());
			n.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
			n.addProperty("type", r.param("type").isEmpty() ? "0" : r.param("type"));
			n.addProperty("video_time", r.param("video_time").isEmpty() ? "0" : r.param("video_time"));
			n.addProperty("style", r.param("style"));
			n.add("comments", new JsonArray());
			n.add("collectors", new JsonArray());
			notes(s).add(n);
			return BackendServer.fail(1000, "保存成功");
		});
		s.on("allNote", r -> noteList(s, r, "treeid", r.param("treeid")));
		s.on("getVideoNote", r -> noteList(s, r, "video_id", r.param("video_id")));
		s.on("myNote", r -> {
			JsonObject u = s.user(r);
			return u == null ? AccountActions.refuse(s, r) : noteList(s, r, "uid", str(u, "uid"));
		});
		s.on("myReplyNote", r -> {
			JsonObject u = s.user(r);
			return u == null ? AccountActions.refuse(s, r) : noteList(s, r, "comments", str(u, "uid"));
		});
		s.on("myCollectNote", r -> {
			JsonObject u = s.user(r);
			return u == null ? AccountActions.refuse(s, r) : noteList(s, r, "collectors", str(u, "uid"));
		});
		s.on("collectNote", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject n = AccountActions.byKey(notes(s), "id", r.param("note_id"));
			if (n == null) {
				return BackendServer.fail(1001, "笔记不存在");
			}
			if (!n.getAsJsonArray("collectors").contains(u.get("uid"))) {
				n.getAsJsonArray("collectors").add(u.get("uid"));
			}
			return BackendServer.ok("");
		});
		s.on("noteDetail", r -> {
			JsonObject n = AccountActions.byKey(notes(s), "id", r.param("id"));
			if (n == null) {
				return BackendServer.fail(1001, "笔记不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("username", name(s, str(n, "uid")));
			d.addProperty("userface", face(s, str(n, "uid")));
			d.addProperty("shareUrl", "http://www.edu-portal.example/note/" + str(n, "id"));
			JsonArray comments = new JsonArray();
			for (JsonElement e : n.getAsJsonArray("comments")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("username", name(s, str(c, "uid")));
				o.addProperty("content", str(c, "content"));
				comments.add(o);
			}
			d.add("comment", comments);
			return BackendServer.ok(d);
		});
		s.on("addNoteComment", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject n = AccountActions.byKey(notes(s), "id", r.param("note_id"));
			if (n == null || r.param("content").trim().isEmpty()) {
				return BackendServer.fail(1001, "评论失败");
			}
			JsonObject c = new JsonObject();
			c.addProperty("uid", str(u, "uid"));
			c.addProperty("content", r.param("content").trim());
			c.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
			n.getAsJsonArray("comments").add(c);
			return BackendServer.ok("评论成功");
		});

		// classes and their messages
		s.on("getChatClass", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray all = new JsonArray();
			for (JsonObject c : myClasses(s, str(u, "uid"))) {
				JsonObject o = new JsonObject();
				String id = str(c, "classId");
				o.addProperty("id", id);
				o.addProperty("treeid", classTree(s, id));
				o.addProperty("name", str(c, "className"));
				o.addProperty("notice", "");
				o.addProperty("img", str(c, "logo"));
				o.addProperty("onlineNum", "0");
				o.addProperty("totalNum", String.valueOf(members(s, id).size()));
				String last = "0";
				for (JsonElement e : w(s).getAsJsonArray("classMsgs")) {
					if (str(e.getAsJsonObject(), "classId").equals(id)) {
						last = str(e.getAsJsonObject(), "ctm");
					}
				}
				o.addProperty("lastRecvTm", last);
				o.addProperty("noReadNum", "0");
				all.add(o);
			}
			JsonObject d = new JsonObject();
			d.add("allClassInfo", all);
			return BackendServer.ok(d);
		});
		s.on("poll", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			long since = 0;
			try {
				since = Long.parseLong(r.param("lastMsgTmStr").trim());
			} catch (NumberFormatException e) {
				// the first poll asks for everything
			}
			long last = since;
			JsonArray arr = new JsonArray();
			for (JsonObject c : myClasses(s, str(u, "uid"))) {
				JsonArray msgs = new JsonArray();
				for (JsonElement e : w(s).getAsJsonArray("classMsgs")) {
					JsonObject m = e.getAsJsonObject();
					long ctm = Long.parseLong(str(m, "ctm"));
					if (!str(m, "classId").equals(str(c, "classId")) || ctm <= since) {
						continue;
					}
					last = Math.max(last, ctm);
					JsonObject part = new JsonObject();
					part.addProperty("type", "0");
					part.addProperty("content", str(m, "content"));
					JsonArray parts = new JsonArray();
					parts.add(part);
					JsonObject minfo = new JsonObject();
					minfo.addProperty("uname", name(s, str(m, "uid")));
					minfo.addProperty("photo", face(s, str(m, "uid")));
					JsonObject data = new JsonObject();
					data.addProperty("type", "0");
					data.add("minfo", minfo);
					data.add("msg", parts);
					JsonObject o = new JsonObject();
					o.addProperty("msgType", "3");
					o.addProperty("uid", str(m, "uid"));
					o.addProperty("ctm", str(m, "ctm"));
					o.add("data", data);
					msgs.add(o);
				}
				if (msgs.size() > 0) {
					JsonObject o = new JsonObject();
					o.addProperty("classId", str(c, "classId"));
					o.add("msgList", msgs);
					arr.add(o);
				}
			}
			JsonObject d = new JsonObject();
			d.addProperty("recvMsgList", String.valueOf(last));
			d.add("classMsgArr", arr);
			return BackendServer.ok(d);
		});
		s.on("sendMsg", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			if (!members(s, r.param("classId")).contains(u.get("uid"))) {
				return BackendServer.fail(1001, "不是本班成员");
			}
			if (r.param("msg").trim().isEmpty()) {
				return BackendServer.fail(1001, "消息不能为空");
			}
			long ctm = System.currentTimeMillis() * 1000;
			for (JsonElement e : w(s).getAsJsonArray("classMsgs")) {
				ctm = Math.max(ctm, Long.parseLong(str(e.getAsJsonObject(), "ctm")) + 1);
			}
			JsonObject m = new JsonObject();
			m.addProperty("classId", r.param("classId"));
			m.addProperty("uid", str(u, "uid"));
			m.addProperty("ctm", String.valueOf(ctm));
			m.addProperty("content", r.param("msg").trim());
			w(s).getAsJsonArray("classMsgs").add(m);
			return BackendServer.ok("");
		});
		s.on("addClass", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			if (AccountActions.byKey(s.list("classes"), "classId", r.param("classId")) == null) {
				return BackendServer.fail(1001, "班级不存在");
			}
			if (!members(s, r.param("classId")).contains(u.get("uid"))) {
				JsonObject m = new JsonObject();
				m.addProperty("classId", r.param("classId"));
				m.addProperty("uid", str(u, "uid"));
				m.addProperty("role", "member");
				s.list("classMembers").add(m);
			}
			return BackendServer.ok("");
		});
		s.on("changeStatus", r -> s.user(r) == null ? AccountActions.refuse(s, r) : BackendServer.ok(""));

		// the forum's pages, plain HTML: the posts of the courses of my classes, and a course's page to post on
		s.on("myBbs", r -> {
			r.params.put("m", "Mobile");
			String uid = decodeUid(r.param("encCode"));
			StringBuilder html = new StringBuilder("<html><body><h3>我的论坛</h3>");
			for (JsonObject c : myClasses(s, uid)) {
				for (JsonElement e : w(s).getAsJsonArray("forumPosts")) {
					JsonObject p = e.getAsJsonObject();
					if (str(p, "treeid").equals(classTree(s, str(c, "classId")))) {
						html.append("<div class=\"post\"><b>").append(str(p, "title")).append("</b> ")
								.append(name(s, str(p, "uid"))).append("<p>").append(str(p, "content")).append("</p></div>");
					}
				}
			}
			return html.append("</body></html>").toString();
		});
		s.on("addSubject", r -> {
			r.params.put("m", "Mobile");
			String uid = decodeUid(r.param("encCode"));
			if (!r.param("title").trim().isEmpty() && AccountActions.byKey(s.list("users"), "uid", uid) != null) {
				JsonObject p = new JsonObject();
				p.addProperty("id", nextId(w(s).getAsJsonArray("forumPosts"), "id"));
				p.addProperty("treeid", r.param("treeid"));
				p.addProperty("uid", uid);
				p.addProperty("title", r.param("title").trim());
				p.addProperty("content", r.param("content").trim());
				w(s).getAsJsonArray("forumPosts").add(p);
			}
			return "<html><body><form action=\"index.php\"><input type=\"hidden\" name=\"a\" value=\"wap\"/>"
					+ "<input type=\"hidden\" name=\"m\" value=\"Bbs\"/><input type=\"hidden\" name=\"c\" value=\"addSubject\"/>"
					+ "<input type=\"hidden\" name=\"treeid\" value=\"" + r.param("treeid") + "\"/>"
					+ "<input name=\"title\"/><textarea name=\"content\"></textarea><input type=\"submit\"/></form></body></html>";
		});
	}

	static JsonObject w(BackendServer s) {
		return s.obj("wnotes");
	}

	static JsonArray notes(BackendServer s) {
		return w(s).getAsJsonArray("notes");
	}

	static String str(JsonObject o, String k) {
		return AccountActions.str(o, k);
	}

	static String nextId(JsonArray list, String k) {
		int max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), k)));
		}
		return String.valueOf(max + 1);
	}

	static String courseTitle(BackendServer s, String courseId) {
		JsonObject c = AccountActions.byKey(s.list("courses"), "courseId", courseId);
		return c == null ? "" : str(c, "courseTitle");
	}

	/** The question category's title of a course. */
	static String typeTitle(BackendServer s, String courseId) {
		JsonObject t = AccountActions.byKey(w(s).getAsJsonArray("askClassify"), "treeid", courseId);
		return t == null ? "" : str(t, "title");
	}

	static JsonObject person(BackendServer s, String uid) {
		return ClassesActions.person(s, uid);
	}

	static String name(BackendServer s, String uid) {
		JsonObject u = person(s, uid);
		return u == null ? "" : str(u, "nickname");
	}

	static String face(BackendServer s, String uid) {
		JsonObject u = person(s, uid);
		return u == null ? "" : str(u, "userface");
	}

	/** A page of the questions whose field k is v, newest first, as the older lists read them. */
	static JsonObject questions(BackendServer s, BackendServer.Request r, String k, String v) {
		JsonArray all = new JsonArray();
		for (JsonElement e : s.list("courseQuestions")) {
			JsonObject q = e.getAsJsonObject();
			if (v.isEmpty() || !str(q, k).equals(v)) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", Integer.parseInt(str(q, "questionId")));
			o.addProperty("uid", str(q, "uid"));
			o.addProperty("title", str(q, "title"));
			o.addProperty("ctime", Long.parseLong(str(q, "ctime")));
			o.addProperty("ans_count", answerCount(s, str(q, "questionId")));
			o.addProperty("score", str(q, "score"));
			o.addProperty("treename", courseTitle(s, str(q, "courseId")));
			o.addProperty("treetitle", typeTitle(s, str(q, "courseId")));
			o.addProperty("username", name(s, str(q, "uid")));
			o.addProperty("userface", face(s, str(q, "uid")));
			all.add(o);
		}
		return paged(newestFirst(all), r);
	}

	static int answerCount(BackendServer s, String questionId) {
		int n = 0;
		for (JsonElement e : s.list("answers")) {
			if (str(e.getAsJsonObject(), "questionId").equals(questionId)) {
				n++;
			}
		}
		return n;
	}

	/** A page of the notes whose field k is v (or, for the lists comments and collectors, holds the user v). */
	static JsonObject noteList(BackendServer s, BackendServer.Request r, String k, String v) {
		JsonArray all = new JsonArray();
		for (JsonElement e : notes(s)) {
			JsonObject n = e.getAsJsonObject();
			boolean in;
			if (k.equals("comments")) {
				in = n.getAsJsonArray("comments").toString().contains("\"uid\":\"" + v + "\"");
			} else if (k.equals("collectors")) {
				in = n.getAsJsonArray("collectors").contains(new JsonPrimitive(v));
			} else {
				in = !v.isEmpty() && str(n, k).equals(v);
			}
			if (!in) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String f : new String[] {"id", "treeid", "content", "tid", "video_id", "uid", "type", "style"}) {
				o.addProperty(f, str(n, f));
			}
			o.addProperty("ctime", Long.parseLong(str(n, "ctime")));
			o.addProperty("video_time", Long.parseLong(str(n, "video_time")));
			o.addProperty("shotPic", "");
			o.addProperty("treename", courseTitle(s, str(n, "treeid")));
			o.addProperty("commentNum", String.valueOf(n.getAsJsonArray("comments").size()));
			o.addProperty("username", name(s, str(n, "uid")));
			o.addProperty("userface", face(s, str(n, "uid")));
			all.add(o);
		}
		return paged(newestFirst(all), r);
	}

	static JsonArray newestFirst(JsonArray all) {
		JsonArray out = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			out.add(all.get(i));
		}
		return out;
	}

	static JsonObject paged(JsonArray all, BackendServer.Request r) {
		JsonObject p = BackendServer.page(all, r);
		JsonObject o = BackendServer.ok(p.get("list"));
		o.add("totalPages", p.get("totalPage"));
		return o;
	}

	static JsonArray members(BackendServer s, String classId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("classMembers")) {
			if (str(e.getAsJsonObject(), "classId").equals(classId)) {
				out.add(e.getAsJsonObject().get("uid"));
			}
		}
		return out;
	}

	static java.util.List<JsonObject> myClasses(BackendServer s, String uid) {
		java.util.List<JsonObject> out = new java.util.ArrayList<JsonObject>();
		for (JsonElement e : s.list("classes")) {
			JsonObject c = e.getAsJsonObject();
			if (members(s, str(c, "classId")).contains(new JsonPrimitive(uid))) {
				out.add(c);
			}
		}
		return out;
	}

	/** The course a class belongs to. */
	static String classTree(BackendServer s, String classId) {
		JsonObject c = ClassesActions.classOf(s, classId);
		return c == null ? "" : str(c, "courseId");
	}

	/** The user id of the forum's encCode: DES and Base64 under the app's key, as Decrypt_Utils.encodes makes it. */
	static String decodeUid(String enc) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(BackendServer.KEY.getBytes(StandardCharsets.UTF_8))));
			return new String(c.doFinal(Base64.getDecoder().decode(enc.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
