package com.coder.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Backend stand-in: the actions of the start (app configuration, launch advert, discovery modules). */
public class StartActions {

	public static void register(final BackendServer s) {
		s.on("getInfoCfgAction", r -> BackendServer.ok(s.obj("config")));
		s.on("getSpreadAction", r -> BackendServer.ok(s.obj("spread")));
		s.on("getDiscoverModuleAction", r -> {
			JsonObject d = s.obj("discovery");
			JsonObject data = new JsonObject();
			data.add("type", d.get("type"));
			data.add("module", new com.google.gson.JsonArray());
			for (JsonElement m : d.getAsJsonArray("module")) {
				// a module that needs a user is listed only for a signed-in one
				if (!m.getAsJsonObject().has("needLogin") || s.user(r) != null) {
					data.getAsJsonArray("module").add(m);
				}
			}
			return BackendServer.ok(data);
		});
	}
}
