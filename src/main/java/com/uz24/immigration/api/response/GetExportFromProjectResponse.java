/*
 * Holds the expert list; all fields of each Export are strings, including the years of work and
 * the phone number.
 */
package com.uz24.immigration.api.response;

import java.util.List;

/**
 * 专家列表
 */
public class GetExportFromProjectResponse extends BaseResponse {
	private List<Export> data;

	public List<Export> getData() {
		return data;
	}

	/**
	 * Also used as AnswerRes.expinfo, and as the expert that AnswerInfoActivity passes to the call
	 * log.
	 */
	public static class Export {
		private String id;
		private String title;
		private String img;
		// 工作年限
		private String zj_nianxian;
		// 所属领域
		private String u_lingyu;
		private String zj_phone;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getImg() {
			return img;
		}

		public String getZj_nianxian() {
			return zj_nianxian;
		}

		public String getU_lingyu() {
			return u_lingyu;
		}

		public String getZj_phone() {
			return zj_phone;
		}
	}
}
