package com.coder.kzxt.entity;

import java.util.List;

/** getDiscoverModuleAction: the modules of the Discovery tab, shown as a list (type 1) or a grid (type 2). */
public class DiscoveryResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String type;
		private List<Module> module;

		public String getType() {
			return type;
		}

		public List<Module> getModule() {
			return module;
		}
	}

	public static class Module {
		private String id;
		private String name;
		private String icon;
		private String url;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getUrl() {
			return url;
		}
	}
}
