/*
 * One project list item. ismatch is an int flag. The three labels are wrapped in a Taglist, and
 * each Tag is a title and value pair. Tag is also used directly by
 * GetProjectInfoResponse.ProjectInfo.
 */
package com.uz24.immigration.api.response.model;

/**
 * 项目列表中的一项；ismatch 表示是否符合评估结果
 */
public class Project {
	private String id;
	private String cat_id;
	private String title;
	private String img;
	private int ismatch;
	private Taglist taglist;

	public String getId() {
		return id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public int getIsmatch() {
		return ismatch;
	}

	public Taglist getTaglist() {
		return taglist;
	}

	public static class Taglist {
		private Tag tag1;
		private Tag tag2;
		private Tag tag3;

		public Tag getTag1() {
			return tag1;
		}

		public Tag getTag2() {
			return tag2;
		}

		public Tag getTag3() {
			return tag3;
		}
	}

	public static class Tag {
		private String title;
		private String value;

		public String getTitle() {
			return title;
		}

		public String getValue() {
			return value;
		}
	}
}
