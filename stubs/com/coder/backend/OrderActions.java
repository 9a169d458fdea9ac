package com.coder.backend;

import static com.coder.backend.AccountActions.byKey;
import static com.coder.backend.AccountActions.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Backend stand-in: orders and payment. What can be bought (the courses at their prices and classes, with their
 * services; the posting and source of some seeded in orderCourses),
 * orders created from what was chosen (a coupon lowers the price), paying from the balance (which takes the money
 * and makes the user a member of the course), cancelling, the Alipay order data (Alipay itself is not rebuilt),
 * the wallet's coupons, recharge orders and the user's delivery addresses.
 */
public class OrderActions {
	static final String NOT_YOURS = "No such order";

	public static void register(final BackendServer s) {
		s.on("getOrderGoodsAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject data = new JsonObject();
			if (r.param("targetType").equals("2")) {
				JsonObject service = byKey(s.list("services"), "relId", r.param("targetId"));
				if (service == null) {
					return BackendServer.fail(1001, "No such service");
				}
				JsonObject info = serviceItem(service, r.param("publicCourse"));
				info.addProperty("canBuyAlone", str(service, "isAlone"));
				data.add("purchaseInfo", info);
				JsonArray related = new JsonArray();
				for (JsonElement id : service.getAsJsonArray("courses")) {
					related.add(courseItem(s, byKey(s.list("courses"), "courseId", id.getAsString())));
				}
				data.add("relateItems", related);
			} else {
				JsonObject course = byKey(s.list("courses"), "courseId", r.param("targetId"));
				if (course == null) {
					return BackendServer.fail(1001, "No such course");
				}
				JsonObject info = courseItem(s, course);
				info.addProperty("canBuyAlone", "1");
				data.add("purchaseInfo", info);
				JsonArray related = new JsonArray();
				for (JsonElement e : ServicesActions.ofCourse(s, str(course, "courseId"))) {
					related.add(serviceItem(e.getAsJsonObject(), str(course, "publicCourse")));
				}
				data.add("relateItems", related);
				data.addProperty("check_take_delivery_enabled", str(extra(s, course), "address").equals("1") ? 1 : 0);
			}
			data.add("coupons", coupons(s, u));
			data.add("defaultAddress", defaultAddress(s, u));
			data.addProperty("contractEnable", 0);
			return withTime(BackendServer.ok(data));
		});
		s.on("createOrderAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray items = new JsonArray();
			String main = r.param("targetType") + "_" + r.param("targetId");
			for (String goods : (main + "," + r.param("goodsList")).split(",")) {
				if (goods.isEmpty()) {
					continue;
				}
				JsonObject item = orderItem(s, goods.split("_"));
				if (item == null) {
					return BackendServer.fail(1001, "No such goods: " + goods);
				}
				items.add(item);
			}
			double total = 0;
			for (JsonElement e : items) {
				total += Double.parseDouble(str(e.getAsJsonObject(), "price"));
			}
			double off = 0;
			if (!r.param("couponId").isEmpty()) {
				JsonObject c = byKey(coupons(s, u), "couponId", r.param("couponId"));
				if (c == null || !fits(c, items, total)) {
					return BackendServer.fail(1008, "This coupon can't be used for this order");
				}
				off = Math.min(total, Double.parseDouble(str(c, "value")));
				byKey(s.list("coupons"), "couponId", r.param("couponId")).addProperty("used", "1");
			}
			JsonObject o = new JsonObject();
			String id = String.valueOf(600 + s.list("orders").size() + 1);
			o.addProperty("orderId", id);
			o.addProperty("sn", String.format(Locale.US, "%d%06d", now(), Integer.parseInt(id)));
			o.addProperty("uid", str(u, "uid"));
			o.addProperty("publicCourse", r.param("publicCourse"));
			o.addProperty("status", "0");
			o.addProperty("payment", "");
			o.addProperty("totalPrice", money(total));
			o.addProperty("couponPayment", money(off));
			o.addProperty("finalPayment", money(total - off));
			o.addProperty("createTime", String.valueOf(now()));
			o.addProperty("paidTime", "");
			if (r.params.containsKey("address")) {
				JsonObject a = new JsonObject();
				a.addProperty("receiver", r.param("receiver"));
				a.addProperty("mobile", r.param("mobile"));
				a.addProperty("address", r.param("address"));
				o.add("address", a);
			}
			o.add("items", items);
			s.list("orders").add(o);
			if (total - off == 0) {
				paid(s, u, o, "coin");
			}
			JsonObject d = new JsonObject();
			d.addProperty("orderId", id);
			d.addProperty("sn", str(o, "sn"));
			return BackendServer.ok(d);
		});
		s.on("getOrderListAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			String keyword = r.param("keyword").trim().equals("null") ? "" : r.param("keyword").trim().toLowerCase();
			JsonArray mine = new JsonArray();
			for (int i = s.list("orders").size() - 1; i >= 0; i--) {
				JsonObject o = s.list("orders").get(i).getAsJsonObject();
				JsonObject first = o.getAsJsonArray("items").get(0).getAsJsonObject();
				if (!str(o, "uid").equals(str(u, "uid")) || !str(o, "publicCourse").equals(r.param("publicCourse"))
						|| str(o, "status").equals("cancelled")) {
					continue;
				}
				if (!keyword.isEmpty() && !str(o, "sn").contains(keyword) && !str(first, "title").toLowerCase().contains(keyword)) {
					continue;
				}
				JsonObject row = new JsonObject();
				for (String k : new String[] {"orderId", "sn", "status", "payment", "totalPrice", "couponPayment", "finalPayment"}) {
					row.addProperty(k, str(o, k));
				}
				row.addProperty("payType", str(o, "payment"));
				row.addProperty("itemCount", String.valueOf(o.getAsJsonArray("items").size() - 1));
				row.add("bindItem", first);
				mine.add(row);
			}
			r.params.put("preNum", "10");
			JsonObject page = BackendServer.page(mine, r);
			JsonObject res = withTime(BackendServer.ok(page.get("list")));
			res.add("totalPages", page.get("totalPage"));
			return res;
		});
		s.on("getOrderInfoAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject o = order(s, u, "orderId", r.param("orderId"));
			if (o == null) {
				return BackendServer.fail(1001, NOT_YOURS);
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] {"orderId", "sn", "status", "payment", "totalPrice", "couponPayment", "finalPayment",
					"createTime", "paidTime"}) {
				d.addProperty(k, str(o, k));
			}
			d.addProperty("orderSource", "Android");
			d.add("defaultAddress", o.has("address") && o.get("address").isJsonObject() ? o.get("address") : new JsonObject());
			d.addProperty("check_take_delivery_enabled", o.has("address") && o.get("address").isJsonObject() ? 1 : 0);
			d.add("itemList", o.get("items"));
			d.addProperty("contractEnable", "0");
			return BackendServer.ok(d);
		});
		s.on("coinPayOrderAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject o = order(s, u, "sn", r.param("sn"));
			if (o == null) {
				return BackendServer.fail(1001, NOT_YOURS);
			}
			if (!str(o, "status").equals("0")) {
				return BackendServer.fail(1006, "This order can't be paid");
			}
			double balance = Double.parseDouble(str(u, "balance").isEmpty() ? "0" : str(u, "balance"));
			double price = Double.parseDouble(str(o, "finalPayment"));
			if (balance < price) {
				return BackendServer.fail(1007, "Not enough balance");
			}
			u.addProperty("balance", money(balance - price));
			paid(s, u, o, "coin");
			return BackendServer.ok(str(u, "balance"));
		});
		s.on("getAlipayOrderAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject o = order(s, u, "orderId", r.param("id"));
			if (o == null || !str(o, "status").equals("0")) {
				return BackendServer.fail(1006, "This order can't be paid");
			}
			return BackendServer.ok(alipay(str(o, "orderId"), str(o, "sn"),
					str(o.getAsJsonArray("items").get(0).getAsJsonObject(), "title"), str(o, "finalPayment")));
		});
		s.on("cancelAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject o = order(s, u, "orderId", r.param("id"));
			if (o == null || !str(o, "status").equals("0")) {
				return BackendServer.fail(1006, "Only an unpaid order can be cancelled");
			}
			o.addProperty("status", "cancelled");
			return BackendServer.ok(str(o, "orderId"));
		});
		s.on("getMyWalletAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject d = new JsonObject();
			d.add("coupons", coupons(s, u));
			return BackendServer.ok(d);
		});
		// recharge orders of the balance
		s.on("createCoinOrderAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			double amount;
			try {
				amount = Double.parseDouble(r.param("price"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (amount <= 0) {
				return BackendServer.fail(1001, "Wrong amount");
			}
			JsonObject c = new JsonObject();
			String id = String.valueOf(700 + s.list("rechargeOrders").size() + 1);
			c.addProperty("id", id);
			c.addProperty("uid", str(u, "uid"));
			c.addProperty("sn", String.format(Locale.US, "R%d%06d", now(), Integer.parseInt(id)));
			c.addProperty("status", "created");
			c.addProperty("amount", money(amount));
			c.addProperty("createdTime", String.valueOf(now()));
			c.addProperty("paidTime", "");
			s.list("rechargeOrders").add(c);
			JsonObject d = new JsonObject();
			d.addProperty("id", id);
			d.addProperty("sn", str(c, "sn"));
			return BackendServer.ok(d);
		});
		s.on("myRechargeOrdersAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray mine = new JsonArray();
			for (int i = s.list("rechargeOrders").size() - 1; i >= 0; i--) {
				JsonObject c = s.list("rechargeOrders").get(i).getAsJsonObject();
				if (str(c, "uid").equals(str(u, "uid")) && !str(c, "status").equals("cancelled")) {
					mine.add(c);
				}
			}
			// this action pages with pageSize = the page and pageNumber = its size
			r.params.put("page", r.param("pageSize"));
			r.params.put("preNum", r.param("pageNumber"));
			JsonObject page = BackendServer.page(mine, r);
			JsonObject res = withTime(BackendServer.ok(page.get("list")));
			res.addProperty("totalPage", page.get("totalPage").getAsString());
			return res;
		});
		s.on("getAlipayPayAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject c = byKey(s.list("rechargeOrders"), "id", r.param("id"));
			if (c == null || !str(c, "uid").equals(str(u, "uid")) || !str(c, "status").equals("created")) {
				return BackendServer.fail(1006, "This order can't be paid");
			}
			return BackendServer.ok(alipay(str(c, "id"), str(c, "sn"), "Recharge", str(c, "amount")));
		});
		s.on("cancelCoinOrdersAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject c = byKey(s.list("rechargeOrders"), "id", r.param("id"));
			if (c == null || !str(c, "uid").equals(str(u, "uid")) || !str(c, "status").equals("created")) {
				return BackendServer.fail(1006, "Only an unpaid order can be cancelled");
			}
			c.addProperty("status", "cancelled");
			return BackendServer.ok(str(c, "id"));
		});
		// delivery addresses
		s.on("getMyAddressAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonArray mine = new JsonArray();
			for (JsonElement e : s.list("addresses")) {
				if (str(e.getAsJsonObject(), "uid").equals(str(u, "uid"))) {
					mine.add(e);
				}
			}
			return BackendServer.ok(mine);
		});
		s.on("saveAddressAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			if (r.param("receiver").isEmpty() || r.param("mobile").isEmpty() || r.param("addressDetail").isEmpty()) {
				return BackendServer.fail(1001, "Receiver, mobile and address are needed");
			}
			JsonObject a;
			if (r.param("type").equals("2")) {
				a = byKey(s.list("addresses"), "id", r.param("id"));
				if (a == null || !str(a, "uid").equals(str(u, "uid"))) {
					return BackendServer.fail(1001, "No such address");
				}
			} else {
				a = new JsonObject();
				a.addProperty("id", String.valueOf(800 + s.list("addresses").size() + 1));
				a.addProperty("uid", str(u, "uid"));
				a.addProperty("isDefault", defaultAddress(s, u).size() == 0 ? "1" : "0");
				s.list("addresses").add(a);
			}
			for (String k : new String[] {"receiver", "mobile", "province", "city", "district", "addressDetail"}) {
				a.addProperty(k, r.param(k));
			}
			return BackendServer.ok(str(a, "id"));
		});
		s.on("setDefaultAndDelAddressAction", r -> {
			JsonObject u = s.user(r);
			if (u == null) {
				return AccountActions.refuse(s, r);
			}
			JsonObject a = byKey(s.list("addresses"), "id", r.param("id"));
			if (a == null || !str(a, "uid").equals(str(u, "uid"))) {
				return BackendServer.fail(1001, "No such address");
			}
			if (r.param("type").equals("2")) {
				s.list("addresses").remove(a);
			} else {
				for (JsonElement e : s.list("addresses")) {
					if (str(e.getAsJsonObject(), "uid").equals(str(u, "uid"))) {
						e.getAsJsonObject().addProperty("isDefault", e == a ? "1" : "0");
					}
				}
			}
			return BackendServer.ok("");
		});
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static JsonObject withTime(JsonObject res) {
		res.addProperty("serverTime", String.valueOf(now()));
		return res;
	}

	/** The user's order whose key field has this value. */
	static JsonObject order(BackendServer s, JsonObject u, String key, String value) {
		JsonObject o = byKey(s.list("orders"), key, value);
		return o != null && str(o, "uid").equals(str(u, "uid")) ? o : null;
	}

	/** Marks the order paid and makes the user a member of each course it holds. */
	static void paid(BackendServer s, JsonObject u, JsonObject o, String payment) {
		o.addProperty("status", "1");
		o.addProperty("payment", payment);
		o.addProperty("paidTime", String.valueOf(now()));
		if (!u.has("studyCourses")) {
			u.add("studyCourses", new JsonArray());
		}
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			if (str(item, "targetType").equals("1") && !u.getAsJsonArray("studyCourses").contains(item.get("itemId"))) {
				u.getAsJsonArray("studyCourses").add(item.get("itemId"));
			}
		}
	}

	/** What the order page adds to a course: whether it is posted (address), where it is from. */
	static JsonObject extra(BackendServer s, JsonObject course) {
		JsonObject e = byKey(s.list("orderCourses"), "courseId", str(course, "courseId"));
		return e == null ? new JsonObject() : e;
	}

	/** A course's classes at the course's price (CourseActions.price), else one class of the course's own. */
	static JsonArray classes(BackendServer s, JsonObject course) {
		String courseId = str(course, "courseId");
		String price = money(CourseActions.price(s, course));
		JsonArray out = new JsonArray();
		for (JsonElement e : ClassesActions.ofCourse(s, courseId)) {
			JsonObject k = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("id", str(k, "classId"));
			for (String f : new String[] {"className", "start_time", "apply_end_time"}) {
				if (k.has(f)) {
					o.addProperty(f, str(k, f));
				}
			}
			out.add(o);
		}
		if (out.size() == 0) {
			JsonObject o = new JsonObject();
			o.addProperty("id", courseId);
			o.addProperty("className", str(course, "courseTitle"));
			out.add(o);
		}
		for (JsonElement e : out) {
			JsonObject o = e.getAsJsonObject();
			o.addProperty("courseId", courseId);
			o.addProperty("price", price);
			if (!o.has("start_time")) {
				o.addProperty("start_time", "1767225600");
			}
			if (!o.has("apply_end_time")) {
				o.addProperty("apply_end_time", "0");
			}
		}
		return out;
	}

	/** A course as the order page shows it, with its classes. */
	static JsonObject courseItem(BackendServer s, JsonObject c) {
		JsonObject i = new JsonObject();
		i.addProperty("targetId", str(c, "courseId"));
		i.addProperty("targetType", "1");
		i.addProperty("isAlone", "1");
		i.addProperty("title", str(c, "courseTitle"));
		i.addProperty("lessonNum", str(c, "lessonNum"));
		i.addProperty("coverImage", CourseActions.picture(c));
		i.addProperty("source", str(extra(s, c), "source"));
		i.addProperty("publicCourse", str(c, "publicCourse"));
		i.addProperty("serviceType", "");
		i.addProperty("isEnsure", "0");
		i.addProperty("price", money(CourseActions.price(s, c)));
		i.add("courseClassList", classes(s, c));
		return i;
	}

	static JsonObject serviceItem(JsonObject service, String publicCourse) {
		JsonObject i = new JsonObject();
		i.addProperty("targetId", str(service, "relId"));
		i.addProperty("targetType", "2");
		for (String k : new String[] {"title", "serviceType", "isEnsure", "isAlone", "source", "coverImage"}) {
			i.addProperty(k, str(service, k));
		}
		i.addProperty("price", money(str(service, "price").isEmpty() ? 0 : Double.parseDouble(str(service, "price"))));
		i.addProperty("publicCourse", publicCourse);
		i.addProperty("lessonNum", "");
		return i;
	}

	/** An order's item for "1_courseId_classId" or "2_serviceId", at the price the server holds. */
	static JsonObject orderItem(BackendServer s, String[] goods) {
		JsonObject item = new JsonObject();
		if (goods[0].equals("1") && goods.length == 3) {
			JsonObject course = byKey(s.list("courses"), "courseId", goods[1]);
			JsonObject cls = course == null ? null : byKey(classes(s, course), "id", goods[2]);
			if (cls == null) {
				return null;
			}
			item.addProperty("itemId", goods[1]);
			item.addProperty("targetType", "1");
			item.addProperty("type", "1");
			item.addProperty("title", str(course, "courseTitle"));
			item.addProperty("picture", CourseActions.picture(course));
			item.addProperty("price", str(cls, "price"));
			item.addProperty("classId", goods[2]);
			item.addProperty("className", str(cls, "className"));
			item.addProperty("publicCourse", str(course, "publicCourse"));
			item.addProperty("source", str(extra(s, course), "source"));
		} else if (goods[0].equals("2") && goods.length == 2) {
			JsonObject service = byKey(s.list("services"), "relId", goods[1]);
			if (service == null) {
				return null;
			}
			item.addProperty("itemId", goods[1]);
			item.addProperty("targetType", "2");
			item.addProperty("type", "2");
			item.addProperty("title", str(service, "title"));
			item.addProperty("picture", str(service, "coverImage"));
			item.addProperty("price", str(serviceItem(service, "0"), "price"));
			item.addProperty("className", "");
			item.addProperty("publicCourse", "0");
			item.addProperty("source", str(service, "source"));
		} else {
			return null;
		}
		return item;
	}

	/** The user's unused coupons that are not out of date, as the app reads them. */
	static JsonArray coupons(BackendServer s, JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("coupons")) {
			JsonObject c = e.getAsJsonObject();
			long valid = Long.parseLong(str(c, "validDate"));
			if (!str(c, "uid").equals(str(u, "uid")) || str(c, "used").equals("1") || (valid != 0 && valid < now())) {
				continue;
			}
			JsonObject row = new JsonObject();
			for (String k : new String[] {"couponId", "title", "value", "couponAmount", "forAllCourse", "validDate"}) {
				row.addProperty(k, str(c, k));
			}
			row.addProperty("isOutOfDate", valid != 0 && valid < now() + 7 * 86400 ? "1" : "0");
			JsonArray rel = new JsonArray();
			for (JsonElement id : c.getAsJsonArray("relCourses")) {
				JsonObject course = byKey(s.list("courses"), "courseId", id.getAsString());
				JsonObject rc = new JsonObject();
				rc.addProperty("courseId", id.getAsString());
				rc.addProperty("title", str(course, "courseTitle"));
				rc.addProperty("pic", CourseActions.picture(course));
				rc.addProperty("publicCourse", str(course, "publicCourse"));
				rel.add(rc);
			}
			row.add("relCourses", rel);
			out.add(row);
		}
		return out;
	}

	/** A coupon fits an order whose total reaches its least amount and that holds a course it is for. */
	static boolean fits(JsonObject coupon, JsonArray items, double total) {
		if (total < Double.parseDouble(str(coupon, "couponAmount")) || total <= Double.parseDouble(str(coupon, "value"))) {
			return false;
		}
		if (str(coupon, "forAllCourse").equals("1")) {
			return true;
		}
		for (JsonElement e : items) {
			for (JsonElement rc : coupon.getAsJsonArray("relCourses")) {
				if (str(e.getAsJsonObject(), "targetType").equals("1")
						&& str(e.getAsJsonObject(), "itemId").equals(str(rc.getAsJsonObject(), "courseId"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The user's default address in full, or an empty one. */
	static JsonObject defaultAddress(BackendServer s, JsonObject u) {
		for (JsonElement e : s.list("addresses")) {
			JsonObject a = e.getAsJsonObject();
			if (str(a, "uid").equals(str(u, "uid")) && str(a, "isDefault").equals("1")) {
				JsonObject d = a.deepCopy();
				d.addProperty("address", str(a, "province") + str(a, "city") + str(a, "district") + str(a, "addressDetail"));
				return d;
			}
		}
		return new JsonObject();
	}

	/** What the app hands to Alipay: the order and the merchant's data. */
	static JsonObject alipay(String id, String sn, String title, String amount) {
		JsonObject order = new JsonObject();
		order.addProperty("id", id);
		order.addProperty("sn", sn);
		order.addProperty("title", title);
		order.addProperty("amount", amount);
		JsonObject d = new JsonObject();
		d.add("order", order);
		d.addProperty("partner", "2088000000000000");
		d.addProperty("seller_email", "pay@courses.example");
		d.addProperty("rsa_private", "");
		d.addProperty("rsa_public", "");
		d.addProperty("callbackUrl", "http://www.courses.example/Mobile/Index/alipayNotifyAction");
		return d;
	}
}
