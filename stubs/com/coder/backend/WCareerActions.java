package com.coder.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in: the older version's career area ({@code index.php?a=game&m=Mobile&c=...}): shared wages over
 * provinces and cities, companies and posts (careers), and the workplace articles.
 * Its data is the seed's "career" key; a wage is {company_id, career_id, price}, and every figure a list shows
 * (how many shared, the average, how many posts) is counted from the wages held.
 */
public class WCareerActions {

	public static void register(final BackendServer s) {
		s.on("shaiGetArea", r -> {
			List<JsonObject> cities = new ArrayList<JsonObject>();
			for (JsonElement e : career(s).getAsJsonArray("areas")) {
				JsonObject a = e.getAsJsonObject();
				if (!str(a, "pid").equals("0") && count(s, "area_id", str(a, "area_id")) > 0) {
					cities.add(a);
				}
			}
			cities.sort(Comparator.comparingInt((JsonObject a) -> -count(s, "area_id", str(a, "area_id"))));
			return BackendServer.ok(limit(cities, r));
		});
		s.on("getCitys", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : career(s).getAsJsonArray("areas")) {
				if (str(e.getAsJsonObject(), "pid").equals(r.param("pid"))) {
					out.add(e);
				}
			}
			return BackendServer.ok(out);
		});
		s.on("shaiGetCompany", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : career(s).getAsJsonArray("companies")) {
				JsonObject c = e.getAsJsonObject();
				if (str(c, "name").toLowerCase().contains(r.param("name").trim().toLowerCase())
						&& (r.param("area_id").isEmpty() || str(c, "area_id").equals(r.param("area_id")))) {
					JsonObject o = stats(s, "company_id", str(c, "id"), null, null);
					if (o != null) {
						o.addProperty("id", c.get("id").getAsInt());
						o.addProperty("name", str(c, "name"));
						o.addProperty("area_id", c.get("area_id").getAsInt());
						o.addProperty("ctime", c.get("ctime").getAsLong());
						out.add(o);
					}
				}
			}
			return BackendServer.ok(limit(byCount(out), r));
		});
		s.on("shaiGetCareer", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : career(s).getAsJsonArray("careers")) {
				JsonObject c = e.getAsJsonObject();
				if (str(c, "name").toLowerCase().contains(r.param("name").trim().toLowerCase())) {
					JsonObject o = stats(s, "career_id", str(c, "id"), "company_id", r.param("company_id"));
					if (o != null) {
						o.addProperty("id", c.get("id").getAsInt());
						o.addProperty("name", str(c, "name"));
						out.add(o);
					}
				}
			}
			return BackendServer.ok(limit(byCount(out), r));
		});
		s.on("shaiGetCompanyByCareer", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : career(s).getAsJsonArray("companies")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject o = stats(s, "company_id", str(c, "id"), "career_id", r.param("career_id"));
				if (!r.param("career_id").isEmpty() && o != null) {
					o.addProperty("career_count", stats(s, "company_id", str(c, "id"), null, null).get("career_count").getAsString());
					o.addProperty("id", c.get("id").getAsInt());
					o.addProperty("name", str(c, "name"));
					o.addProperty("area_id", str(c, "area_id"));
					out.add(o);
				}
			}
			return BackendServer.ok(byCount(out));
		});
		s.on("shaiAddGongZI", r -> {
			String company = r.param("company_name").trim(), post = r.param("career_name").trim();
			int price = r.intParam("price", 0);
			if (company.isEmpty() || post.isEmpty() || price <= 0) {
				return BackendServer.fail(1001, "请填写公司、职位和工资");
			}
			JsonObject w = new JsonObject();
			w.addProperty("company_id", named(s, "companies", company).get("id").getAsInt());
			w.addProperty("career_id", named(s, "careers", post).get("id").getAsInt());
			w.addProperty("price", price);
			career(s).getAsJsonArray("wages").add(w);
			return BackendServer.ok("");
		});
		s.on("gongList", r -> {
			JsonObject o = BackendServer.ok(null);
			List<JsonObject> data = new ArrayList<JsonObject>();
			JsonArray jing = new JsonArray();
			for (JsonElement e : career(s).getAsJsonArray("articles")) {
				JsonObject a = e.getAsJsonObject();
				if (str(a, "type").equals(r.param("type"))) {
					JsonObject d = new JsonObject();
					for (String k : new String[] {"id", "title", "pic", "ctime", "info"}) {
						d.add(k, a.get(k));
					}
					data.add(d);
					if (a.has("cover")) {
						JsonObject j = new JsonObject();
						j.add("id", a.get("id"));
						j.add("title", a.get("title"));
						j.add("cover", a.get("cover"));
						jing.add(j);
					}
				}
			}
			data.sort(Comparator.comparing((JsonObject d) -> str(d, "ctime")).reversed());
			o.add("tree", career(s).get("types"));
			o.add("data", limit(data, r));
			o.add("jing", jing);
			return o;
		});
		s.on("detail", r -> {
			JsonObject a = AccountActions.byKey(career(s).getAsJsonArray("articles"), "id", r.param("id"));
			if (a == null) {
				return BackendServer.fail(1001, "文章不存在");
			}
			JsonObject u = AccountActions.byKey(s.list("users"), "uid", str(a, "uid"));
			JsonObject d = new JsonObject();
			for (String k : new String[] {"id", "title", "uid", "content", "from", "ctime"}) {
				d.add(k, a.get(k));
			}
			d.addProperty("username", u == null ? "" : str(u, "nickname"));
			d.addProperty("userface", u == null ? "" : str(u, "userface"));
			return BackendServer.ok(d);
		});
	}

	private static JsonObject career(BackendServer s) {
		return s.obj("career");
	}

	private static String str(JsonObject o, String k) {
		return AccountActions.str(o, k);
	}

	/** How many wages were shared in the companies of one city (key area_id) or for one company or post. */
	private static int count(BackendServer s, String key, String value) {
		int n = 0;
		for (JsonElement e : career(s).getAsJsonArray("wages")) {
			JsonObject w = e.getAsJsonObject();
			String v = key.equals("area_id")
					? str(AccountActions.byKey(career(s).getAsJsonArray("companies"), "id", str(w, "company_id")), "area_id")
					: str(w, key);
			if (v.equals(value)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * The wages whose key is value (and whose key2 is value2, when that is given): {gongzi_count, gongzi_avg,
	 * career_count (how many posts they cover)}; null when there are none.
	 */
	private static JsonObject stats(BackendServer s, String key, String value, String key2, String value2) {
		int n = 0;
		long sum = 0;
		List<String> posts = new ArrayList<String>();
		for (JsonElement e : career(s).getAsJsonArray("wages")) {
			JsonObject w = e.getAsJsonObject();
			if (str(w, key).equals(value) && (key2 == null || value2.isEmpty() || str(w, key2).equals(value2))) {
				n++;
				sum += w.get("price").getAsLong();
				if (!posts.contains(str(w, "career_id"))) {
					posts.add(str(w, "career_id"));
				}
			}
		}
		if (n == 0) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("gongzi_count", String.valueOf(n));
		o.addProperty("gongzi_avg", String.valueOf(Math.round((double) sum / n)));
		o.addProperty("career_count", String.valueOf(posts.size()));
		return o;
	}

	/** Most shared first. */
	private static List<JsonObject> byCount(List<JsonObject> list) {
		list.sort(Comparator.comparingInt((JsonObject o) -> -Integer.parseInt(str(o, "gongzi_count"))));
		return list;
	}

	private static JsonArray limit(List<JsonObject> list, BackendServer.Request r) {
		int max = r.intParam("limit", Integer.MAX_VALUE);
		JsonArray out = new JsonArray();
		for (int i = 0; i < list.size() && i < max; i++) {
			out.add(list.get(i));
		}
		return out;
	}

	/** The company or post of this name, added when there is none yet. */
	private static JsonObject named(BackendServer s, String list, String name) {
		JsonArray all = career(s).getAsJsonArray(list);
		int max = 0;
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "name").equalsIgnoreCase(name)) {
				return o;
			}
			max = Math.max(max, o.get("id").getAsInt());
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", max + 1);
		o.addProperty("name", name);
		if (list.equals("companies")) {
			o.addProperty("area_id", 0);
			o.addProperty("ctime", System.currentTimeMillis() / 1000);
		}
		all.add(o);
		return o;
	}
}
