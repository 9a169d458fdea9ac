package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Backend stand-in: test papers and homework, the students' answer sheets, scored from the answer key,
 * their results, and a teacher's preview.
 */
public class ExamsActions {

	public static void register(final BackendServer s) {
		// the user's papers of one kind (type 0 exam, 1 homework), grouped by course, each with the user's state
		s.on("getMyTestpaterAction", r -> QuestionsActions.signedIn(s, r, u -> {
			JsonArray groups = new JsonArray();
			for (JsonElement e : s.list("testpapers")) {
				JsonObject p = e.getAsJsonObject();
				if (!str(p, "type").equals(r.param("type")) || !QuestionsActions.platform(p, r)
						|| (!r.param("courseId").isEmpty() && !str(p, "courseId").equals(r.param("courseId")))
						|| (str(p, "publicCourse").equals("0") && !studies(u, str(p, "courseId")))) {
					continue;
				}
				JsonObject c = AccountActions.byKey(s.list("courses"), "courseId", str(p, "courseId"));
				JsonObject group = null;
				for (JsonElement g : groups) {
					if (str(g.getAsJsonObject(), "courseId").equals(str(p, "courseId"))) {
						group = g.getAsJsonObject();
					}
				}
				if (group == null) {
					group = new JsonObject();
					group.addProperty("courseId", str(p, "courseId"));
					group.addProperty("title", str(c, "courseTitle"));
					group.addProperty("middlePicture", CourseActions.picture(c).replace("http://www.courses.example/", ""));
					group.addProperty("teacherName", CourseActions.teacherNames(s, str(p, "courseId")));
					group.add("testpaper", new JsonArray());
					groups.add(group);
				}
				JsonObject result = result(s, u, str(p, "testId"));
				JsonObject t = new JsonObject();
				t.addProperty("id", result == null ? "" : str(result, "resultId"));
				t.addProperty("testStatus", status(p, result));
				t.addProperty("title", str(p, "title"));
				t.addProperty("paperName", str(c, "courseTitle"));
				t.addProperty("startTime", str(p, "startTime"));
				t.addProperty("testId", str(p, "testId"));
				t.addProperty("limit", str(p, "limitedTime"));
				group.getAsJsonArray("testpaper").add(t);
			}
			return BackendServer.ok(groups);
		}));
		s.on("getTestpaperInfoAction", r -> QuestionsActions.signedIn(s, r, u -> {
			JsonObject p = AccountActions.byKey(s.list("testpapers"), "testId", r.param("testId"));
			if (p == null) {
				return BackendServer.fail(1001, "No such paper");
			}
			JsonObject result = result(s, u, str(p, "testId"));
			JsonObject data = new JsonObject();
			data.addProperty("testId", str(p, "testId"));
			data.addProperty("title", str(p, "title"));
			data.addProperty("courseTitle", str(AccountActions.byKey(s.list("courses"), "courseId", str(p, "courseId")), "courseTitle"));
			data.addProperty("itemCount", String.valueOf(p.getAsJsonArray("questions").size()));
			data.addProperty("totalScore", String.valueOf(total(s, p)));
			data.addProperty("limitedTime", str(p, "limitedTime"));
			data.addProperty("status", result == null ? "" : str(result, "status"));
			return BackendServer.ok(data);
		}));
		// opens (or goes on with) the user's answer sheet: the questions without their keys
		s.on("startTestpaperAction", r -> QuestionsActions.signedIn(s, r, u -> {
			JsonObject p = AccountActions.byKey(s.list("testpapers"), "testId", r.param("testId"));
			if (p == null) {
				return BackendServer.fail(1001, "No such paper");
			}
			JsonObject result = result(s, u, str(p, "testId"));
			if (result != null && str(result, "status").equals("finished")) {
				return BackendServer.fail(1001, "Already submitted");
			}
			if (result == null) {
				result = new JsonObject();
				result.addProperty("resultId", String.valueOf(QuestionsActions.nextId(s.list("testResults"), "resultId")));
				result.addProperty("testId", str(p, "testId"));
				result.addProperty("uid", str(u, "uid"));
				result.addProperty("status", "doing");
				result.add("answers", new JsonObject());
				s.list("testResults").add(result);
			}
			JsonObject data = new JsonObject();
			data.addProperty("resultId", str(result, "resultId"));
			data.addProperty("title", str(p, "title"));
			data.add("questions", questions(s, p, result, true));
			return BackendServer.ok(data);
		}));
		s.on("submitTestpaperAction", r -> QuestionsActions.signedIn(s, r, u -> {
			JsonObject result = AccountActions.byKey(s.list("testResults"), "resultId", r.param("resultId"));
			if (result == null || !str(result, "uid").equals(str(u, "uid"))) {
				return BackendServer.fail(1001, "No such answer sheet");
			}
			if (!str(result, "status").equals("doing")) {
				return BackendServer.fail(1001, "Already submitted");
			}
			JsonObject sheet = JsonParser.parseString(r.param("answers").isEmpty() ? "{}" : r.param("answers")).getAsJsonObject();
			JsonObject p = AccountActions.byKey(s.list("testpapers"), "testId", str(result, "testId"));
			int score = 0;
			for (JsonElement id : p.getAsJsonArray("questions")) {
				JsonObject t = AccountActions.byKey(s.list("testQuestions"), "id", id.getAsString());
				if (sheet.has(id.getAsString()) && right(t, sheet.getAsJsonArray(id.getAsString()))) {
					score += Integer.parseInt(str(t, "score"));
				}
			}
			result.add("answers", sheet);
			result.addProperty("score", String.valueOf(score));
			result.addProperty("status", "finished");
			JsonObject data = new JsonObject();
			data.addProperty("resultId", str(result, "resultId"));
			data.addProperty("score", String.valueOf(score));
			return BackendServer.ok(data);
		}));
		s.on("getTestResultAction", r -> QuestionsActions.signedIn(s, r, u -> {
			JsonObject result = AccountActions.byKey(s.list("testResults"), "resultId", r.param("resultId"));
			if (result == null || !str(result, "uid").equals(str(u, "uid")) || !str(result, "status").equals("finished")) {
				return BackendServer.fail(1001, "No result yet");
			}
			JsonObject p = AccountActions.byKey(s.list("testpapers"), "testId", str(result, "testId"));
			JsonObject data = new JsonObject();
			data.addProperty("title", str(p, "title"));
			data.addProperty("score", str(result, "score"));
			data.addProperty("totalScore", String.valueOf(total(s, p)));
			data.add("questions", questions(s, p, result, false));
			return BackendServer.ok(data);
		}));
		// a teacher's look at a paper's questions with their keys
		s.on("previewTestpaperAction", r -> QuestionsActions.signedIn(s, r, u -> {
			JsonObject p = AccountActions.byKey(s.list("testpapers"), "testId", r.param("testId"));
			if (!str(u, "type").equals("2")) {
				return BackendServer.fail(1001, "Only teachers can preview a paper");
			}
			if (p == null) {
				return BackendServer.fail(1001, "No such paper");
			}
			JsonObject data = new JsonObject();
			data.addProperty("title", str(p, "title"));
			data.add("questions", questions(s, p, null, false));
			return BackendServer.ok(data);
		}));
	}

	static String str(JsonObject o, String k) {
		return o == null ? "" : AccountActions.str(o, k);
	}

	static boolean studies(JsonObject u, String courseId) {
		return u.has("studyCourses") && u.getAsJsonArray("studyCourses").toString().contains("\"" + courseId + "\"");
	}

	static JsonObject result(BackendServer s, JsonObject u, String testId) {
		for (JsonElement e : s.list("testResults")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "testId").equals(testId) && str(r, "uid").equals(str(u, "uid"))) {
				return r;
			}
		}
		return null;
	}

	/** 1 result out, 2 to do, 3 going on, 4 result not published, 5 over, 6 not begun. */
	static String status(JsonObject p, JsonObject result) {
		long now = System.currentTimeMillis() / 1000;
		if (result != null && str(result, "status").equals("finished")) {
			return str(p, "showResult").equals("0") ? "4" : "1";
		}
		if (result != null) {
			return "3";
		}
		if (!str(p, "startTime").isEmpty() && Long.parseLong(str(p, "startTime")) > now) {
			return "6";
		}
		if (!str(p, "endTime").isEmpty() && Long.parseLong(str(p, "endTime")) < now) {
			return "5";
		}
		return "2";
	}

	static int total(BackendServer s, JsonObject p) {
		int total = 0;
		for (JsonElement id : p.getAsJsonArray("questions")) {
			total += Integer.parseInt(str(AccountActions.byKey(s.list("testQuestions"), "id", id.getAsString()), "score"));
		}
		return total;
	}

	static List<String> normal(JsonArray a) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : a) {
			out.add(e.getAsString().trim().toLowerCase(Locale.ROOT));
		}
		Collections.sort(out);
		return out;
	}

	/** Whether an answer matches the key: the same options, or the same words (case aside). */
	static boolean right(JsonObject t, JsonArray answer) {
		return normal(t.getAsJsonArray("answer")).equals(normal(answer));
	}

	/** The paper's questions; with the user's answers and marks when a result is given, without keys when hidden. */
	static JsonArray questions(BackendServer s, JsonObject p, JsonObject result, boolean hideKeys) {
		JsonArray out = new JsonArray();
		for (JsonElement id : p.getAsJsonArray("questions")) {
			JsonObject t = AccountActions.byKey(s.list("testQuestions"), "id", id.getAsString());
			JsonObject q = QuestionsActions.testQuestion(t, hideKeys);
			if (result != null) {
				JsonObject answers = result.getAsJsonObject("answers");
				JsonArray mine = answers.has(id.getAsString()) ? answers.getAsJsonArray(id.getAsString()) : new JsonArray();
				q.add("myAnswer", mine);
				if (!hideKeys) {
					boolean right = right(t, mine);
					q.addProperty("status", right ? "right" : "wrong");
					q.addProperty("getScore", right ? str(t, "score") : "0");
				}
			}
			out.add(q);
		}
		return out;
	}
}
