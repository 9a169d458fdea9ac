package com.coder.wyzc.utils;

import com.coder.wyzc.entity.StudyInterest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/** Text forms of the study interests and category statistics sent to the server. */
public class TextUitl {

	/** The chosen interests' ids, comma separated. */
	public static String choiceThinkText(ArrayList<StudyInterest> list) {
		StringBuilder sb = new StringBuilder();
		for (StudyInterest s : list) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(s.getId());
		}
		return sb.toString();
	}

	public static String[] strToArray(String str) {
		return str.split(",");
	}

	/** [{"id": cateId, "num": clickNum}, ...] */
	public static String cateClickNumString(ArrayList<HashMap<String, String>> list) {
		return json(list, "clickNum");
	}

	/** [{"id": cateId, "num": playTime}, ...] */
	public static String catePlayTimeString(ArrayList<HashMap<String, String>> list) {
		return json(list, "playTime");
	}

	private static String json(ArrayList<HashMap<String, String>> list, String key) {
		JSONArray a = new JSONArray();
		try {
			for (HashMap<String, String> m : list) {
				if (m.get(key) != null) {
					a.put(new JSONObject().put("id", m.get("cateId")).put("num", m.get(key)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return a.toString();
	}
}
