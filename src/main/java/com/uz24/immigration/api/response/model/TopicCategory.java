/*
 * A two-level question: optlist holds the master classes, each with its selectlist of subclasses.
 * Both nested classes return their title from toString, so adapters that call toString, such as
 * SimpleTextAdapter, show the title.
 */
package com.uz24.immigration.api.response.model;

import java.util.List;

/**
 * 分类题（tag_type 大于 999）：先选大类，再选小类
 */
public class TopicCategory {
	private String title;
	private List<MasterClass> optlist;

	public String getTitle() {
		return title;
	}

	public List<MasterClass> getOptlist() {
		return optlist;
	}

	public static class MasterClass {
		private String title;
		private List<SortClass> selectlist;

		public String getTitle() {
			return title;
		}

		public List<SortClass> getSelectlist() {
			return selectlist;
		}

		@Override
		public String toString() {
			return title;
		}
	}

	public static class SortClass {
		private String id;
		private String title;

		public String getId() {
			return id;
		}

		@Override
		public String toString() {
			return title;
		}
	}
}
