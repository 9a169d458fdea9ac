package com.coder.backend;

/** Backend stand-in: the actions of the start (app configuration, launch advert, discovery modules). */
public class StartActions {

	public static void register(final BackendServer s) {
		s.on("getInfoCfgAction", r -> BackendServer.ok(s.obj("config")));
		s.on("getSpreadAction", r -> BackendServer.ok(s.obj("spread")));
		s.on("getDiscoverModuleAction", r -> BackendServer.ok(s.obj("discovery")));
	}
}
