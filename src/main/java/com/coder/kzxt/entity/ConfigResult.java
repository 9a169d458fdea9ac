/*
 * Maps the server's page configuration into nested beans. The data holds the home, discovery and
 * me page configs. Each page config has a tabbar with its Chinese title, and the home config, as a
 * subclass, also lists its modules. The beans have only getters, so their fields can only be
 * filled from outside these methods.
 */
package com.coder.kzxt.entity;

import java.util.List;

/** The server's page configuration: the tab titles and the home page's modules. */
public class ConfigResult {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class TabbarBean {
		private String nameCn;

		public String getNameCn() {
			return nameCn;
		}
	}

	public static class PageConfigBean {
		private TabbarBean tabbar;

		public TabbarBean getTabbar() {
			return tabbar;
		}
	}

	public static class DataBean {
		private HomePageConfigBean homePageConfig;
		private PageConfigBean discoveryPageConfig;
		private PageConfigBean mePageConfig;

		public HomePageConfigBean getHomePageConfig() {
			return homePageConfig;
		}

		public PageConfigBean getDiscoveryPageConfig() {
			return discoveryPageConfig;
		}

		public PageConfigBean getMePageConfig() {
			return mePageConfig;
		}

		/**
		 * Because it extends PageConfigBean, the home config has a tabbar as well as its modules.
		 */
		public static class HomePageConfigBean extends PageConfigBean {
			private List<ModulesBean> modules;

			public List<ModulesBean> getModules() {
				return modules;
			}

			public static class ModulesBean {
				private String id;
				private String moduleName;
				/**
				 * The adapters test this key by prefix or by substring to choose the module's
				 * layout and whether counts show.
				 */
				private String styleKey;

				public String getId() {
					return id;
				}

				public String getModuleName() {
					return moduleName;
				}

				public String getStyleKey() {
					return styleKey;
				}
			}
		}
	}
}
