package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in: the questions and answers (my questions, a question's answers, adopting, follow-up asks) over the
 * course area's questions, and the user's collections (the course area's course favourites, questions, test questions).
 */
public class QuestionsActions {

	public static void register(final BackendServer s) {
		s.on("getMyQuestionAction", r -> signedIn(s, r, u -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : s.list("courseQuestions")) {
				JsonObject q = e.getAsJsonObject();
				if (platform(course(s, q), r) && (r.param("type").equals("2") ? answered(s, q, u) : uid(q).equals(uid(u)))) {
					mine.add(item(s, q));
				}
			}
			JsonObject page = BackendServer.page(mine, r);
			JsonObject data = new JsonObject();
			data.add("typeList", types());
			data.add("questionList", page.get("list"));
			return paged(data, page);
		}));
		s.on("getMyFavoriteQuestionAction", r -> signedIn(s, r, u -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : s.list("courseQuestions")) {
				JsonObject q = e.getAsJsonObject();
				if (platform(course(s, q), r) && favorite(s, u, "question", id(q, "questionId")) != null) {
					mine.add(item(s, q));
				}
			}
			JsonObject page = BackendServer.page(mine, r);
			return paged(page.get("list"), page);
		}));
		s.on("getQuestionDetailAction", r -> signedIn(s, r, u -> {
			JsonObject q = AccountActions.byKey(s.list("courseQuestions"), "questionId", r.param("questionId"));
			if (q == null) {
				return BackendServer.fail(1001, "No such question");
			}
			JsonObject question = item(s, q);
			question.addProperty("uid", uid(q));
			question.addProperty("isFavorite", favorite(s, u, "question", id(q, "questionId")) != null ? "1" : "0");
			JsonArray answers = new JsonArray();
			for (JsonElement e : s.list("answers")) {
				if (id(e.getAsJsonObject(), "questionId").equals(id(q, "questionId"))) {
					answers.add(answer(s, e.getAsJsonObject()));
				}
			}
			JsonObject data = new JsonObject();
			data.add("question", question);
			data.add("answers", answers);
			return BackendServer.ok(data);
		}));
		s.on("answerQuestionAction", r -> signedIn(s, r, u -> {
			JsonObject q = AccountActions.byKey(s.list("courseQuestions"), "questionId", r.param("questionId"));
			if (q == null || r.param("content").trim().isEmpty()) {
				return BackendServer.fail(1001, q == null ? "No such question" : "Empty answer");
			}
			JsonObject a = new JsonObject();
			a.addProperty("answerId", String.valueOf(nextId(s.list("answers"), "answerId")));
			a.addProperty("questionId", id(q, "questionId"));
			a.addProperty("uid", uid(u));
			a.addProperty("content", r.param("content").trim());
			a.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
			a.addProperty("isAdopt", "0");
			s.list("answers").add(a);
			q.addProperty("postNum", String.valueOf(Integer.parseInt(id(q, "postNum").isEmpty() ? "0" : id(q, "postNum")) + 1));
			return BackendServer.ok(answer(s, a));
		}));
		// the asker (or a teacher) adopts one answer of an unsolved question
		s.on("adoptionQuestionAction", r -> signedIn(s, r, u -> {
			JsonObject q = AccountActions.byKey(s.list("courseQuestions"), "questionId", r.param("questionId"));
			JsonObject a = AccountActions.byKey(s.list("answers"), "answerId", r.param("answerId"));
			if (q == null || a == null || !id(a, "questionId").equals(id(q, "questionId"))) {
				return BackendServer.fail(1001, "No such answer");
			}
			if (!uid(q).equals(uid(u)) && !AccountActions.str(u, "type").equals("2")) {
				return BackendServer.fail(1001, "Only the asker can adopt an answer");
			}
			if (q.get("questionStatus").getAsString().equals("1")) {
				return BackendServer.fail(1001, "An answer is adopted already");
			}
			a.addProperty("isAdopt", "1");
			if (!r.param("score").isEmpty()) {
				a.addProperty("score", r.param("score"));
			}
			q.addProperty("questionStatus", "1");
			return BackendServer.ok(answer(s, a));
		}));
		s.on("collectQuestionAction", r -> signedIn(s, r, u -> {
			if (AccountActions.byKey(s.list("courseQuestions"), "questionId", r.param("questionId")) == null) {
				return BackendServer.fail(1001, "No such question");
			}
			setFavorite(s, u, "question", r.param("questionId"), r.param("type").equals("1"));
			return BackendServer.ok(new JsonObject());
		}));
		s.on("getAnswerAskListAction", r -> signedIn(s, r, u -> {
			JsonObject a = AccountActions.byKey(s.list("answers"), "answerId", r.param("answerId"));
			if (a == null) {
				return BackendServer.fail(1001, "No such answer");
			}
			JsonObject q = AccountActions.byKey(s.list("courseQuestions"), "questionId", id(a, "questionId"));
			JsonArray asks = new JsonArray();
			for (JsonElement e : s.list("asks")) {
				if (id(e.getAsJsonObject(), "answerId").equals(id(a, "answerId"))) {
					asks.add(ask(s, e.getAsJsonObject()));
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("questionUid", uid(q));
			data.add("answer", answer(s, a));
			data.add("asks", asks);
			return BackendServer.ok(data);
		}));
		s.on("askAnswerAction", r -> signedIn(s, r, u -> {
			JsonObject a = AccountActions.byKey(s.list("answers"), "answerId", r.param("answerId"));
			if (a == null || r.param("content").trim().isEmpty()) {
				return BackendServer.fail(1001, a == null ? "No such answer" : "Empty ask");
			}
			JsonObject k = new JsonObject();
			k.addProperty("askId", String.valueOf(nextId(s.list("asks"), "askId")));
			k.addProperty("answerId", id(a, "answerId"));
			k.addProperty("uid", uid(u));
			k.addProperty("content", r.param("content").trim());
			k.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
			s.list("asks").add(k);
			return BackendServer.ok(ask(s, k));
		}));
		s.on("showFavoriteCourseAction", r -> signedIn(s, r, u -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : s.list("courses")) {
				JsonObject c = e.getAsJsonObject();
				if (platform(c, r) && CourseActions.favourite(s, u, id(c, "courseId")) != null) {
					mine.add(courseItem(s, c));
				}
			}
			JsonObject page = BackendServer.page(mine, r);
			JsonObject o = BackendServer.ok(page.get("list"));
			o.add("totalPage", page.get("totalPage"));
			return o;
		}));
		s.on("showFavoriteQuestionAction", r -> signedIn(s, r, u -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : s.list("favorites")) {
				JsonObject f = e.getAsJsonObject();
				JsonObject t = AccountActions.byKey(s.list("testQuestions"), "id", id(f, "id"));
				JsonObject paper = paperOf(s, id(f, "id"));
				if (uid(f).equals(uid(u)) && id(f, "kind").equals("test") && t != null && paper != null && platform(paper, r)) {
					JsonObject q = testQuestion(t, false);
					q.addProperty("testId", id(paper, "testId"));
					q.addProperty("testpaper", id(paper, "title"));
					q.addProperty("createdTime", id(f, "createdTime"));
					mine.add(q);
				}
			}
			JsonObject data = new JsonObject();
			data.add("questions", mine);
			return BackendServer.ok(data);
		}));
		s.on("unFavoriteQuestionAction", r -> signedIn(s, r, u -> {
			if (favorite(s, u, "test", r.param("id")) == null) {
				return BackendServer.fail(1001, "Not collected");
			}
			setFavorite(s, u, "test", r.param("id"), false);
			return BackendServer.ok(new JsonObject());
		}));
	}

	interface UserAction {
		Object handle(JsonObject user) throws Exception;
	}

	/** Runs a for the signed-in user; a request without a valid sign-in is refused (2004/2001). */
	static Object signedIn(BackendServer s, BackendServer.Request r, UserAction a) throws Exception {
		JsonObject u = s.user(r);
		return u == null ? AccountActions.refuse(s, r) : a.handle(u);
	}

	static String id(JsonObject o, String k) {
		return AccountActions.str(o, k);
	}

	static String uid(JsonObject o) {
		return AccountActions.str(o, "uid");
	}

	/** Whether the item is of the request's platform (publicCourse 0 school, 1 public). */
	static boolean platform(JsonObject o, BackendServer.Request r) {
		return r.param("publicCourse").isEmpty() || id(o, "publicCourse").equals(r.param("publicCourse"));
	}

	static int nextId(JsonArray list, String k) {
		int max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get(k).getAsString()));
		}
		return max + 1;
	}

	static JsonObject paged(JsonElement data, JsonObject page) {
		JsonObject o = BackendServer.ok(data);
		o.add("totalPages", page.get("totalPage"));
		return o;
	}

	static JsonArray types() {
		JsonArray types = new JsonArray();
		String[][] t = {{"1", "我的提问"}, {"2", "我的回答"}};
		for (String[] x : t) {
			JsonObject o = new JsonObject();
			o.addProperty("type", x[0]);
			o.addProperty("name", x[1]);
			types.add(o);
		}
		return types;
	}

	static boolean answered(BackendServer s, JsonObject q, JsonObject u) {
		for (JsonElement e : s.list("answers")) {
			JsonObject a = e.getAsJsonObject();
			if (id(a, "questionId").equals(id(q, "questionId")) && uid(a).equals(uid(u))) {
				return true;
			}
		}
		return false;
	}

	static JsonObject favorite(BackendServer s, JsonObject u, String kind, String id) {
		for (JsonElement e : s.list("favorites")) {
			JsonObject f = e.getAsJsonObject();
			if (uid(f).equals(uid(u)) && id(f, "kind").equals(kind) && id(f, "id").equals(id)) {
				return f;
			}
		}
		return null;
	}

	static void setFavorite(BackendServer s, JsonObject u, String kind, String id, boolean on) {
		JsonObject f = favorite(s, u, kind, id);
		if (on && f == null) {
			f = new JsonObject();
			f.addProperty("uid", uid(u));
			f.addProperty("kind", kind);
			f.addProperty("id", id);
			f.addProperty("createdTime", String.valueOf(System.currentTimeMillis() / 1000));
			s.list("favorites").add(f);
		} else if (!on && f != null) {
			s.list("favorites").remove(f);
		}
	}

	static JsonObject user(BackendServer s, String uid) {
		JsonObject u = AccountActions.byKey(s.list("users"), "uid", uid);
		return u == null ? new JsonObject() : u;
	}

	/** The course a question is asked in: its platform is the question's. */
	static JsonObject course(BackendServer s, JsonObject q) {
		JsonObject c = AccountActions.byKey(s.list("courses"), "courseId", id(q, "courseId"));
		return c == null ? new JsonObject() : c;
	}

	/** A question as the lists read it (QITEM); the course's question list shows the same records. */
	static JsonObject item(BackendServer s, JsonObject q) {
		JsonObject o = q.deepCopy();
		o.remove("uid");
		JsonObject c = course(s, q);
		o.addProperty("courseName", id(c, "courseTitle"));
		JsonObject u = user(s, uid(q));
		o.addProperty("username", id(u, "nickname"));
		o.addProperty("userface", id(u, "userface"));
		return o;
	}

	static JsonObject answer(BackendServer s, JsonObject a) {
		JsonObject o = a.deepCopy();
		JsonObject u = user(s, uid(a));
		o.addProperty("username", id(u, "nickname"));
		o.addProperty("userface", id(u, "userface"));
		int asks = 0;
		for (JsonElement e : s.list("asks")) {
			if (id(e.getAsJsonObject(), "answerId").equals(id(a, "answerId"))) {
				asks++;
			}
		}
		o.addProperty("askNum", String.valueOf(asks));
		o.add("imgs", new JsonArray());
		return o;
	}

	/** A follow-up ask, in the form of an answer row (its askId as answerId). */
	static JsonObject ask(BackendServer s, JsonObject k) {
		JsonObject o = new JsonObject();
		o.addProperty("answerId", id(k, "askId"));
		o.addProperty("uid", uid(k));
		JsonObject u = user(s, uid(k));
		o.addProperty("username", id(u, "nickname"));
		o.addProperty("userface", id(u, "userface"));
		o.addProperty("content", id(k, "content"));
		o.addProperty("ctime", id(k, "ctime"));
		o.add("imgs", new JsonArray());
		return o;
	}

	/** A course as the favourites list reads it. */
	static JsonObject courseItem(BackendServer s, JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("courseId", id(c, "courseId"));
		o.addProperty("title", id(c, "courseTitle"));
		o.addProperty("subtitle", "");
		o.addProperty("status", "published");
		o.addProperty("type", "normal");
		o.addProperty("price", id(c, "price"));
		o.addProperty("expiryDay", "0");
		o.addProperty("lessonNum", id(c, "lessonNum"));
		o.addProperty("categoryId", id(c, "categoryId"));
		o.addProperty("studentNum", id(c, "studentNum"));
		o.addProperty("appleForbid", "0");
		o.addProperty("webCode", "kzxt");
		o.addProperty("pic", CourseActions.picture(c));
		o.addProperty("teachers", CourseActions.teacherNames(s, id(c, "courseId")));
		o.addProperty("score", String.valueOf(WCoursesActions.score(s, id(c, "courseId"))));
		o.addProperty("isFree", c.has("free") ? "1" : "0");
		o.addProperty("classNum", String.valueOf(ClassesActions.ofCourse(s, id(c, "courseId")).size()));
		o.addProperty("publicCourse", id(c, "publicCourse"));
		o.addProperty("school", id(OrderActions.extra(s, c), "source"));
		return o;
	}

	/** The test paper a test question belongs to. */
	static JsonObject paperOf(BackendServer s, String questionId) {
		for (JsonElement e : s.list("testpapers")) {
			if (e.getAsJsonObject().getAsJsonArray("questions").toString().contains("\"" + questionId + "\"")) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonArray parts(String text) {
		JsonArray a = new JsonArray();
		JsonObject p = new JsonObject();
		p.addProperty("type", "text");
		p.addProperty("content", text);
		a.add(p);
		return a;
	}

	/** A test question in the form the app reads: stem, metas.choices, and (unless hidden) answer and analysis. */
	static JsonObject testQuestion(JsonObject t, boolean hideAnswer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id(t, "id"));
		o.addProperty("type", id(t, "type"));
		o.addProperty("score", id(t, "score"));
		o.add("stem", parts(id(t, "stem")));
		JsonArray choices = new JsonArray();
		JsonArray texts = t.getAsJsonArray("choices");
		for (int i = 0; i < texts.size(); i++) {
			JsonObject c = new JsonObject();
			c.addProperty("key", String.valueOf((char) ('A' + i)));
			c.add("content", parts(texts.get(i).getAsString()));
			choices.add(c);
		}
		JsonObject metas = new JsonObject();
		metas.add("choices", choices);
		o.add("metas", metas);
		o.add("answer", hideAnswer ? new JsonArray() : t.get("answer").deepCopy());
		o.add("analysis", hideAnswer ? new JsonArray() : parts(id(t, "analysis")));
		return o;
	}
}
