/*
 * Wraps one page of news rows: data holds a page count and a list of rows, each with a title,
 * image list, source, time and link. There are only getters, returning fields as stored, so absent
 * parts read null.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;
import java.util.List;

/** A page of news. */
public class InformationResult {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private int totalPage;
		private List<ListBean> list;

		public int getTotalPage() {
			return totalPage;
		}

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean implements Serializable {
			private String title;
			private List<String> imgs;
			private String source;
			/**
			 * time is a long, unlike the string fields, so it reads 0 when missing. Its unit is
			 * not fixed here.
			 */
			private long time;
			private String sourceUrl;

			public String getTitle() {
				return title;
			}

			public List<String> getImgs() {
				return imgs;
			}

			public String getSource() {
				return source;
			}

			public long getTime() {
				return time;
			}

			public String getSourceUrl() {
				return sourceUrl;
			}
		}
	}
}
