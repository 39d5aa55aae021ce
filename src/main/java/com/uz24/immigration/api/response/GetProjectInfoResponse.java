/*
 * Response for one project. ProjectInfo holds its ids, title and image, plus three header tags
 * that reuse Project.Tag. Its taglist holds ProjectInfoTag entries, each with a title, a value and
 * a files string. Unlike Project, the three tags sit directly on the object rather than in a
 * Taglist wrapper.
 */
package com.uz24.immigration.api.response;

import com.uz24.immigration.api.response.model.Project;

import java.util.List;

/**
 * 项目详情：头部的三个标签和可展开的详情列表
 */
public class GetProjectInfoResponse extends BaseResponse {
	private ProjectInfo data;

	public ProjectInfo getData() {
		return data;
	}

	public static class ProjectInfo {
		private String id;
		private String cat_id;
		private String title;
		private String img;
		private Project.Tag tag1;
		private Project.Tag tag2;
		private Project.Tag tag3;
		private List<ProjectInfoTag> taglist;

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

		public Project.Tag getTag1() {
			return tag1;
		}

		public Project.Tag getTag2() {
			return tag2;
		}

		public Project.Tag getTag3() {
			return tag3;
		}

		public List<ProjectInfoTag> getTaglist() {
			return taglist;
		}
	}

	public static class ProjectInfoTag {
		private String title;
		private String value;
		// 逗号分隔的图片地址
		private String files;

		public String getTitle() {
			return title;
		}

		public String getValue() {
			return value;
		}

		public String getFiles() {
			return files;
		}
	}
}
