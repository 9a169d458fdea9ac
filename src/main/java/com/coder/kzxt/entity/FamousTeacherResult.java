/*
 * Wraps one page of teacher rows: data holds a page count and a list of name, face and brief
 * strings. There are only getters, each returning its field unchanged, so missing parts come back
 * null and totalPage reads 0.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;
import java.util.List;

/** A page of famous teachers. */
public class FamousTeacherResult {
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
			private String userName;
			private String userFace;
			private String brief;

			public String getUserName() {
				return userName;
			}

			public String getUserFace() {
				return userFace;
			}

			public String getBrief() {
				return brief;
			}
		}
	}
}
