/*
 * tag_id identifies the question. Each Optlist entry pairs an option id with its text, and
 * toString returns that text for list rows.
 */
package com.uz24.immigration.api.response.model;

import java.util.List;

/**
 * 输入题（tag_type 0 为单个输入，99 为多个输入）
 */
public class TopicInput {
	private String tag_id;
	private List<Optlist> optlist;

	public String getTag_id() {
		return tag_id;
	}

	public List<Optlist> getOptlist() {
		return optlist;
	}

	public static class Optlist {
		private String id;
		private String tag_opt;

		public String getId() {
			return id;
		}

		public String getTag_opt() {
			return tag_opt;
		}

		@Override
		public String toString() {
			return tag_opt;
		}
	}
}
