/*
 * Data is Serializable with a fixed serialVersionUID, so the result can be passed whole in an
 * Intent or Bundle. For that to work, its two lists must be serializable list types at runtime.
 */
package com.uz24.immigration.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * 提交评估后返回的评估结果
 */
public class PostAppraiseResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String project_id;
		private String res_title;
		private String res_des;
		// 符合条件的项目
		private List<String> y_des;
		// 不符合的项目，格式为 "国家:原因"
		private List<String> n_des;

		public String getId() {
			return id;
		}

		public String getProject_id() {
			return project_id;
		}

		public String getRes_title() {
			return res_title;
		}

		public String getRes_des() {
			return res_des;
		}

		public List<String> getY_des() {
			return y_des;
		}

		public List<String> getN_des() {
			return n_des;
		}
	}
}
