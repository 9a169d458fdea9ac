package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in: classes (my classes, class information and members, applications to join and their audit,
 * creating a class, photos, files, timetables), class topics with replies and praises, and posters with comments,
 * likes and praises. Everything is computed from the seeded state and changed by the requests.
 */
public class ClassesActions {

	interface Signed {
		Object handle(BackendServer.Request r, JsonObject u) throws Exception;
	}

	/** An action for a signed-in user; any other request is refused as a lost login. */
	private static void on(final BackendServer s, String action, final Signed a) {
		s.on(action, r -> {
			JsonObject u = s.user(r);
			return u == null ? AccountActions.refuse(s, r) : a.handle(r, u);
		});
	}

	public static void register(final BackendServer s) {
		on(s, "myClassAction", (r, u) -> {
			// isMy 1: the classes created, 0: the classes joined, anything else: all of the user's classes
			String isMy = r.param("isMy");
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("classes")) {
				JsonObject c = e.getAsJsonObject();
				String role = role(s, c, uid(u));
				if (role.isEmpty() || isMy.equals("1") && !role.equals("creator") || isMy.equals("0") && !role.equals("member")) {
					continue;
				}
				JsonObject o = row(s, c);
				o.addProperty("defaultLogo", str(c, "logo"));
				o.addProperty("role", role);
				out.add(o);
			}
			return paged(out, r, "totalPage");
		});
		on(s, "getClassInfoAction", (r, u) -> {
			JsonObject c = classOf(s, r.param("classId"));
			if (c == null) {
				return BackendServer.fail(1001, "No such class");
			}
			JsonObject d = row(s, c);
			d.addProperty("role", role(s, c, uid(u)));
			JsonObject apply = pendingApply(s, str(c, "classId"), uid(u));
			d.addProperty("applyStatus", apply == null ? "" : "0");
			d.addProperty("classCode", "C" + str(c, "classId"));
			JsonArray members = new JsonArray();
			for (JsonElement e : s.list("classMembers")) {
				JsonObject m = e.getAsJsonObject();
				if (str(m, "classId").equals(str(c, "classId"))) {
					JsonObject p = person(s, str(m, "uid"));
					JsonObject o = new JsonObject();
					o.addProperty("userId", str(m, "uid"));
					o.addProperty("nickName", str(p, "nickname"));
					o.addProperty("userFace", str(p, "userface"));
					o.addProperty("role", str(m, "role"));
					o.addProperty("roleName", str(m, "role").equals("creator") ? "Teacher" : "Member");
					members.add(o);
				}
			}
			d.add("memberList", members);
			return BackendServer.ok(d);
		});
		on(s, "applyJoinClassAction", (r, u) -> {
			JsonObject c = classOf(s, r.param("classId"));
			if (c == null) {
				return BackendServer.fail(1001, "No such class");
			}
			if (!role(s, c, uid(u)).isEmpty()) {
				return BackendServer.fail(1007, "Already in this class");
			}
			if (pendingApply(s, str(c, "classId"), uid(u)) != null) {
				return BackendServer.fail(1008, "Already applied");
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", nextId(s.list("classApplies")));
			a.addProperty("classId", str(c, "classId"));
			a.addProperty("uid", uid(u));
			a.addProperty("status", "0");
			a.addProperty("time", SignActions.friendly(SignActions.now()).substring(0, 10));
			s.list("classApplies").add(a);
			return BackendServer.ok(a.get("id"));
		});
		on(s, "getClassApplyListAction", (r, u) -> {
			JsonObject c = classOf(s, r.param("classId"));
			if (c == null || !role(s, c, uid(u)).equals("creator")) {
				return BackendServer.fail(1009, "Only the class's teacher sees its applications");
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("classApplies")) {
				JsonObject a = e.getAsJsonObject();
				if (str(a, "classId").equals(str(c, "classId")) && str(a, "status").equals("0")) {
					out.add(withPerson(s, a, str(a, "uid")));
				}
			}
			return BackendServer.ok(out);
		});
		on(s, "auditClassApplyAction", (r, u) -> {
			JsonObject a = byId(s.list("classApplies"), r.param("id"));
			JsonObject c = a == null ? null : classOf(s, str(a, "classId"));
			if (c == null || !role(s, c, uid(u)).equals("creator")) {
				return BackendServer.fail(1009, "Only the class's teacher audits its applications");
			}
			if (!str(a, "status").equals("0") || !r.param("status").matches("[12]")) {
				return BackendServer.fail(1010, "This application is settled");
			}
			a.addProperty("status", r.param("status"));
			a.addProperty("reason", r.param("reason"));
			if (r.param("status").equals("1")) {
				addMember(s, c, str(a, "uid"), "member");
			}
			return BackendServer.ok(a.get("status"));
		});
		on(s, "createClassAction", (r, u) -> {
			if (!str(u, "type").equals("2")) {
				return BackendServer.fail(1011, "Only teachers create classes");
			}
			if (r.param("className").trim().isEmpty()) {
				return BackendServer.fail(1012, "Name the class");
			}
			JsonObject c = new JsonObject();
			int max = 0;
			for (JsonElement e : s.list("classes")) {
				max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "classId")));
			}
			c.addProperty("classId", String.valueOf(max + 1));
			c.addProperty("className", r.param("className").trim());
			c.addProperty("logo", "http://www.courses.example/static/face.png");
			c.addProperty("createUid", uid(u));
			c.addProperty("createName", str(u, "nickname"));
			c.addProperty("categoryId", "");
			c.addProperty("categoryName", "");
			c.addProperty("status", "1");
			s.list("classes").add(c);
			addMember(s, c, uid(u), "creator");
			return BackendServer.ok(c.get("classId"));
		});
		on(s, "getClassMemberInfoAction", (r, u) -> {
			// the chat screens name a member by the IM identifier the server issued ("kzxt_" + uid)
			r.params.put("userId", r.param("userId").replaceFirst("^kzxt_", ""));
			JsonObject p = person(s, r.param("userId"));
			if (p == null) {
				return BackendServer.fail(1001, "No such member");
			}
			JsonObject d = new JsonObject();
			d.addProperty("userId", r.param("userId"));
			d.addProperty("userName", str(p, "nickname"));
			d.addProperty("userFace", str(p, "userface"));
			d.addProperty("gender", str(p, "gender"));
			d.addProperty("signature", str(p, "signature"));
			d.add("classList", classesOf(s, r.param("userId")));
			return BackendServer.ok(d);
		});
		on(s, "getClassPhotoListAction", (r, u) -> BackendServer.ok(ofClass(s, "classPhotos", r.param("classId"))));
		on(s, "deleteClassPhotoAction", (r, u) -> remove(s, u, "classPhotos", r.param("classId"), r.param("photoId")));
		on(s, "getClassFileListAction", (r, u) -> BackendServer.ok(ofClass(s, "classFiles", r.param("classId"))));
		on(s, "deleteSharedFileAction", (r, u) -> remove(s, u, "classFiles", r.param("classId"), r.param("fileId")));
		on(s, "getClassTimeTableAction", (r, u) -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("classTimetables")) {
				JsonObject t = e.getAsJsonObject();
				if (str(t, "classId").equals(r.param("classId"))) {
					JsonObject o = t.deepCopy();
					o.addProperty("time", str(t, "week") + " " + str(t, "section"));
					out.add(o);
				}
			}
			return BackendServer.ok(out);
		});
		registerTopics(s);
		registerPosters(s);
	}


	private static void registerTopics(final BackendServer s) {
		on(s, "getClassThreadAction", (r, u) -> {
			JsonObject c = classOf(s, r.param("classId"));
			if (c == null) {
				return BackendServer.fail(1001, "No such class");
			}
			// type 1: the pinned topics only; pinned ones first, then the newest
			JsonArray out = new JsonArray();
			for (int pass = 0; pass < 2; pass++) {
				JsonArray list = s.list("classTopics");
				for (int i = list.size() - 1; i >= 0; i--) {
					JsonObject t = list.get(i).getAsJsonObject();
					boolean top = str(t, "isTop").equals("1");
					if (str(t, "classId").equals(str(c, "classId")) && top == (pass == 0) && (top || !r.param("type").equals("1"))) {
						out.add(topicRow(s, t, u));
					}
				}
			}
			JsonObject o = paged(out, r, "totalPages");
			o.addProperty("canSubmitTopic", role(s, c, uid(u)).isEmpty() ? "0" : "1");
			o.add("typeList", typeList());
			return o;
		});
		on(s, "getMyClassThreadAction", (r, u) -> {
			String who = r.param("userId").isEmpty() ? uid(u) : r.param("userId");
			JsonArray out = new JsonArray();
			JsonArray list = s.list("classTopics");
			for (int i = list.size() - 1; i >= 0; i--) {
				JsonObject t = list.get(i).getAsJsonObject();
				if (str(t, "uid").equals(who)) {
					out.add(topicRow(s, t, u));
				}
			}
			JsonObject o = paged(out, r, "totalPages");
			o.add("myClass", classesOf(s, who));
			o.add("typeList", typeList());
			return o;
		});
		on(s, "addClassThreadAction", (r, u) -> {
			JsonObject c = classOf(s, r.param("classId"));
			if (c == null || role(s, c, uid(u)).isEmpty()) {
				return BackendServer.fail(1013, "Only the class's members post topics");
			}
			if (r.param("title").trim().isEmpty()) {
				return BackendServer.fail(1012, "Write the topic");
			}
			JsonObject t = new JsonObject();
			t.addProperty("id", nextId(s.list("classTopics")));
			t.addProperty("classId", str(c, "classId"));
			t.addProperty("uid", uid(u));
			t.addProperty("title", r.param("title").trim());
			t.addProperty("isTop", "0");
			t.add("likes", new JsonArray());
			t.addProperty("createdTime", SignActions.friendly(SignActions.now()));
			t.add("replies", new JsonArray());
			s.list("classTopics").add(t);
			return BackendServer.ok(t.get("id"));
		});
		on(s, "classThreadAppraiseAction", (r, u) -> {
			JsonObject t = byId(s.list("classTopics"), r.param("threadId"));
			if (t == null) {
				return BackendServer.fail(1001, "No such topic");
			}
			JsonObject target = r.param("type").equals("2") ? byId(t.getAsJsonArray("replies"), r.param("cmtId")) : t;
			if (target == null) {
				return BackendServer.fail(1001, "No such reply");
			}
			return BackendServer.ok(mark(target, "likes", uid(u), r.param("opType").equals("1")));
		});
		on(s, "triggerClassThreadAction", (r, u) -> {
			JsonObject t = byId(s.list("classTopics"), r.param("threadId"));
			if (t == null) {
				return BackendServer.fail(1001, "No such topic");
			}
			boolean teacher = isCreator(s, str(t, "classId"), uid(u));
			String op = r.param("opType");
			if (op.equals("delete") && (teacher || str(t, "uid").equals(uid(u)))) {
				s.list("classTopics").remove(t);
			} else if (op.matches("top|untop") && teacher) {
				t.addProperty("isTop", op.equals("top") ? "1" : "0");
			} else {
				return BackendServer.fail(1009, "Not allowed");
			}
			return BackendServer.ok(op);
		});
		on(s, "getClassThreadDetailAction", (r, u) -> {
			JsonObject t = byId(s.list("classTopics"), r.param("threadId"));
			if (t == null) {
				return BackendServer.fail(1001, "No such topic");
			}
			JsonObject d = topicRow(s, t, u);
			d.addProperty("canManage", isCreator(s, str(t, "classId"), uid(u)) || str(t, "uid").equals(uid(u)) ? "1" : "0");
			JsonArray replies = new JsonArray();
			for (JsonElement e : t.getAsJsonArray("replies")) {
				JsonObject p = e.getAsJsonObject();
				JsonObject o = withPerson(s, p, str(p, "uid"));
				o.remove("posts");
				o.addProperty("replyNum", String.valueOf(p.getAsJsonArray("posts").size()));
				replies.add(o);
			}
			d.add("replies", replies);
			return BackendServer.ok(d);
		});
		on(s, "replyClassThreadAction", (r, u) -> {
			JsonObject t = byId(s.list("classTopics"), r.param("threadId"));
			if (t == null) {
				return BackendServer.fail(1001, "No such topic");
			}
			JsonObject p = post(t.getAsJsonArray("replies"), u, "content", r.param("content"));
			if (p == null) {
				return BackendServer.fail(1012, "Write the reply");
			}
			p.add("posts", new JsonArray());
			return BackendServer.ok(p.get("id"));
		});
		on(s, "getClassThreadPostAction", (r, u) -> {
			JsonObject t = byId(s.list("classTopics"), r.param("threadId"));
			JsonObject p = t == null ? null : byId(t.getAsJsonArray("replies"), r.param("postId"));
			if (p == null) {
				return BackendServer.fail(1001, "No such reply");
			}
			JsonObject d = withPerson(s, p, str(p, "uid"));
			d.remove("posts");
			d.add("replies", people(s, p.getAsJsonArray("posts")));
			return BackendServer.ok(d);
		});
		on(s, "replyClassThreadPostAction", (r, u) -> {
			JsonObject t = byId(s.list("classTopics"), r.param("threadId"));
			JsonObject p = t == null ? null : byId(t.getAsJsonArray("replies"), r.param("postId"));
			if (p == null) {
				return BackendServer.fail(1001, "No such reply");
			}
			JsonObject added = post(p.getAsJsonArray("posts"), u, "content", r.param("content"));
			if (added == null) {
				return BackendServer.fail(1012, "Write the reply");
			}
			added.addProperty("toUid", r.param("fromUserId"));
			return BackendServer.ok(added.get("id"));
		});
	}

	private static JsonArray typeList() {
		JsonArray types = new JsonArray();
		String[][] all = {{"0", "All"}, {"1", "Pinned"}};
		for (String[] t : all) {
			JsonObject o = new JsonObject();
			o.addProperty("type", t[0]);
			o.addProperty("name", t[1]);
			types.add(o);
		}
		return types;
	}

	/** A topic as the lists read it, for the user u. */
	private static JsonObject topicRow(BackendServer s, JsonObject t, JsonObject u) {
		JsonObject o = withPerson(s, t, str(t, "uid"));
		o.remove("likes");
		o.remove("replies");
		JsonArray likes = t.getAsJsonArray("likes");
		o.addProperty("isLiked", likes.contains(u.get("uid")) ? "1" : "0");
		o.addProperty("likeNum", String.valueOf(likes.size()));
		o.addProperty("audioUrl", "");
		o.addProperty("audioDuration", "");
		o.add("img", new JsonArray());
		return o;
	}

	/** Adds (or with on false takes away) the user's mark in the item's list; answers the new count. */
	private static String mark(JsonObject item, String list, String uid, boolean on) {
		if (!item.has(list)) {
			item.add(list, new JsonArray());
		}
		JsonArray marks = item.getAsJsonArray(list);
		JsonElement id = new com.google.gson.JsonPrimitive(uid);
		if (on && !marks.contains(id)) {
			marks.add(id);
		} else if (!on) {
			marks.remove(id);
		}
		return String.valueOf(marks.size());
	}

	/** Adds the user's text under the key to the list; null for an empty text. */
	private static JsonObject post(JsonArray list, JsonObject u, String key, String text) {
		if (text.trim().isEmpty()) {
			return null;
		}
		JsonObject p = new JsonObject();
		p.addProperty("id", nextId(list));
		p.addProperty("uid", uid(u));
		p.addProperty(key, text.trim());
		p.addProperty("createdTime", SignActions.friendly(SignActions.now()));
		list.add(p);
		return p;
	}

	/** The items, each with its author's name and face. */
	private static JsonArray people(BackendServer s, JsonArray items) {
		JsonArray out = new JsonArray();
		for (JsonElement e : items) {
			out.add(withPerson(s, e.getAsJsonObject(), str(e.getAsJsonObject(), "uid")));
		}
		return out;
	}

	private static void registerPosters(final BackendServer s) {
		on(s, "getMyPostersAction", (r, u) -> {
			JsonArray out = new JsonArray();
			JsonArray list = s.list("posters");
			for (int i = list.size() - 1; i >= 0; i--) {
				JsonObject p = list.get(i).getAsJsonObject();
				if (str(p, "uid").equals(uid(u))) {
					out.add(posterRow(s, p, u));
				}
			}
			return paged(out, r, "totalPage");
		});
		on(s, "getPosterDetailAction", (r, u) -> {
			JsonObject p = byId(s.list("posters"), r.param("id"));
			if (p == null) {
				return BackendServer.fail(1001, "No such poster");
			}
			JsonObject d = posterRow(s, p, u);
			JsonArray comments = new JsonArray();
			for (JsonElement e : p.getAsJsonArray("comments")) {
				comments.add(commentRow(s, e.getAsJsonObject()));
			}
			d.add("comments", comments);
			return BackendServer.ok(d);
		});
		on(s, "likePosterAction", (r, u) -> {
			JsonObject p = byId(s.list("posters"), r.param("id"));
			if (p == null) {
				return BackendServer.fail(1001, "No such poster");
			}
			return BackendServer.ok(mark(p, "likes", uid(u), r.param("status").equals("1")));
		});
		on(s, "getUsersOfLikePosterAction", (r, u) -> {
			JsonObject p = byId(s.list("posters"), r.param("id"));
			if (p == null) {
				return BackendServer.fail(1001, "No such poster");
			}
			return likers(s, p.getAsJsonArray("likes"), r);
		});
		on(s, "getAppraiseInfoAction", (r, u) -> {
			JsonObject c = r.param("appraiseid").startsWith("cmt") ? comment(s, r.param("appraiseid").substring(3)) : null;
			if (c == null || !r.param("type").equals("Poster")) {
				return BackendServer.fail(1001, "No such comment");
			}
			return likers(s, c.has("praises") ? c.getAsJsonArray("praises") : new JsonArray(), r);
		});
		on(s, "commentPosterAction", (r, u) -> {
			JsonObject p = r.param("cmtIdStr").startsWith("Poster") ? byId(s.list("posters"), r.param("cmtIdStr").substring(6)) : null;
			if (p == null) {
				return BackendServer.fail(1001, "No such poster");
			}
			JsonObject c = post(p.getAsJsonArray("comments"), u, "comment", r.param("comment"));
			if (c == null) {
				return BackendServer.fail(1012, "Write the comment");
			}
			c.addProperty("id", String.valueOf(maxCommentId(s) + 1));
			c.add("praises", new JsonArray());
			c.add("replies", new JsonArray());
			return BackendServer.ok(c.get("id"));
		});
		on(s, "appraiseAction", (r, u) -> {
			String id = r.param("appraiseid");
			JsonObject target = null;
			if (r.param("type").equals("Poster") && id.startsWith("cmt")) {
				target = comment(s, id.substring(3));
			} else if (r.param("type").equals("Poster") && id.startsWith("reply")) {
				for (JsonElement e : s.list("posters")) {
					for (JsonElement c : e.getAsJsonObject().getAsJsonArray("comments")) {
						JsonObject reply = byId(c.getAsJsonObject().getAsJsonArray("replies"), id.substring(5));
						target = reply != null ? reply : target;
					}
				}
			}
			if (target == null) {
				return BackendServer.fail(1001, "Nothing to praise");
			}
			return BackendServer.ok(mark(target, "praises", uid(u), true));
		});
		on(s, "getPosterCommentAction", (r, u) -> {
			JsonObject c = comment(s, r.param("cmtId"));
			if (c == null) {
				return BackendServer.fail(1001, "No such comment");
			}
			JsonObject d = commentRow(s, c);
			d.add("replies", people(s, c.getAsJsonArray("replies")));
			return BackendServer.ok(d);
		});
		on(s, "replyPosterCommentAction", (r, u) -> {
			JsonObject c = comment(s, r.param("cmtId"));
			if (c == null) {
				return BackendServer.fail(1001, "No such comment");
			}
			JsonObject reply = post(c.getAsJsonArray("replies"), u, "reply", r.param("reply"));
			return reply == null ? BackendServer.fail(1012, "Write the reply") : BackendServer.ok(reply.get("id"));
		});
	}

	private static JsonObject posterRow(BackendServer s, JsonObject p, JsonObject u) {
		JsonObject o = withPerson(s, p, str(p, "uid"));
		o.remove("likes");
		o.remove("comments");
		o.addProperty("isLiked", p.getAsJsonArray("likes").contains(u.get("uid")) ? "1" : "0");
		o.addProperty("likeNum", String.valueOf(p.getAsJsonArray("likes").size()));
		o.addProperty("commentNum", String.valueOf(p.getAsJsonArray("comments").size()));
		return o;
	}

	private static JsonObject commentRow(BackendServer s, JsonObject c) {
		JsonObject o = withPerson(s, c, str(c, "uid"));
		o.remove("praises");
		o.remove("replies");
		o.addProperty("praiseNum", String.valueOf(c.getAsJsonArray("praises").size()));
		o.addProperty("replyNum", String.valueOf(c.getAsJsonArray("replies").size()));
		return o;
	}

	/** A poster's comment by its id (comment ids are unique over all posters). */
	private static JsonObject comment(BackendServer s, String id) {
		for (JsonElement e : s.list("posters")) {
			JsonObject c = byId(e.getAsJsonObject().getAsJsonArray("comments"), id);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	private static int maxCommentId(BackendServer s) {
		int max = 0;
		for (JsonElement e : s.list("posters")) {
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("comments")) {
				max = Math.max(max, Integer.parseInt(str(c.getAsJsonObject(), "id")));
			}
		}
		return max;
	}

	/** The people who liked or praised, a page of them, each with the first class they are in. */
	private static JsonObject likers(BackendServer s, JsonArray uids, BackendServer.Request r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : uids) {
			JsonObject o = withPerson(s, new JsonObject(), e.getAsString());
			JsonArray classes = classesOf(s, e.getAsString());
			o.addProperty("className", classes.size() == 0 ? "" : str(classes.get(0).getAsJsonObject(), "className"));
			out.add(o);
		}
		JsonObject o = paged(out, r, "totalPage");
		o.add("totalPages", o.get("totalPage"));
		return o;
	}

	static String uid(JsonObject u) {
		return str(u, "uid");
	}

	static String str(JsonObject o, String k) {
		return AccountActions.str(o, k);
	}

	static JsonObject byId(JsonArray list, String id) {
		return AccountActions.byKey(list, "id", id);
	}

	static String nextId(JsonArray list) {
		int max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
		}
		return String.valueOf(max + 1);
	}

	/** {code, msg, data[], totalKey} for the request's page. */
	static JsonObject paged(JsonArray all, BackendServer.Request r, String totalKey) {
		JsonObject page = BackendServer.page(all, r);
		JsonObject o = BackendServer.ok(page.get("list"));
		o.add(totalKey, page.get("totalPage"));
		return o;
	}

	static JsonObject classOf(BackendServer s, String classId) {
		return AccountActions.byKey(s.list("classes"), "classId", classId);
	}

	/** "creator", "member", or "" for someone outside the class. */
	static String role(BackendServer s, JsonObject c, String uid) {
		for (JsonElement e : s.list("classMembers")) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "classId").equals(str(c, "classId")) && str(m, "uid").equals(uid)) {
				return str(m, "role");
			}
		}
		return "";
	}

	static boolean isCreator(BackendServer s, String classId, String uid) {
		JsonObject c = classOf(s, classId);
		return c != null && role(s, c, uid).equals("creator");
	}

	private static JsonObject pendingApply(BackendServer s, String classId, String uid) {
		for (JsonElement e : s.list("classApplies")) {
			JsonObject a = e.getAsJsonObject();
			if (str(a, "classId").equals(classId) && str(a, "uid").equals(uid) && str(a, "status").equals("0")) {
				return a;
			}
		}
		return null;
	}

	private static void addMember(BackendServer s, JsonObject c, String uid, String role) {
		JsonObject m = new JsonObject();
		m.addProperty("classId", str(c, "classId"));
		m.addProperty("uid", uid);
		m.addProperty("role", role);
		s.list("classMembers").add(m);
	}

	/** A person: a user of the app, or one of the seeded people without an account. */
	static JsonObject person(BackendServer s, String uid) {
		return AccountActions.byKey(s.list("users"), "uid", uid);
	}

	/** A class as the lists show it, with the number of its members. */
	static JsonObject row(BackendServer s, JsonObject c) {
		JsonObject o = c.deepCopy();
		int n = 0;
		for (JsonElement e : s.list("classMembers")) {
			n += str(e.getAsJsonObject(), "classId").equals(str(c, "classId")) ? 1 : 0;
		}
		o.addProperty("memberNum", String.valueOf(n));
		return o;
	}

	/** The uids of a class's students (its members other than its teacher). */
	static JsonArray students(BackendServer s, JsonObject c) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("classMembers")) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "classId").equals(str(c, "classId")) && str(m, "role").equals("member")) {
				out.add(m.get("uid"));
			}
		}
		return out;
	}

	/** The classes of a course. */
	static JsonArray ofCourse(BackendServer s, String courseId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("classes")) {
			if (!courseId.isEmpty() && str(e.getAsJsonObject(), "courseId").equals(courseId)) {
				out.add(e);
			}
		}
		return out;
	}

	/** A copy of the item with userName, userFace and gender of the person uid. */
	static JsonObject withPerson(BackendServer s, JsonObject item, String uid) {
		JsonObject o = item.deepCopy();
		JsonObject p = person(s, uid);
		o.addProperty("userId", uid);
		o.addProperty("userName", p == null ? "" : str(p, "nickname"));
		o.addProperty("userFace", p == null ? "" : str(p, "userface"));
		o.addProperty("gender", p == null ? "" : str(p, "gender"));
		return o;
	}

	/** The classes the person is in, newest membership last. */
	static JsonArray classesOf(BackendServer s, String uid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("classes")) {
			JsonObject c = e.getAsJsonObject();
			if (!role(s, c, uid).isEmpty()) {
				out.add(c);
			}
		}
		return out;
	}

	private static JsonArray ofClass(BackendServer s, String list, String classId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "classId").equals(classId)) {
				out.add(withPerson(s, o, str(o, "uid")));
			}
		}
		return out;
	}

	/** Deletes a class's photo or file: only its teacher may. */
	private static JsonObject remove(BackendServer s, JsonObject u, String list, String classId, String id) {
		JsonObject o = byId(s.list(list), id);
		if (o == null || !str(o, "classId").equals(classId)) {
			return BackendServer.fail(1001, "No such item");
		}
		if (!isCreator(s, classId, uid(u))) {
			return BackendServer.fail(1009, "Only the class's teacher deletes it");
		}
		s.list(list).remove(o);
		return BackendServer.ok(id);
	}
}
