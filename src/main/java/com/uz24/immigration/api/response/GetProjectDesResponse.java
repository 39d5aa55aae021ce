/*
 * Its data wraps a single description string.
 */
package com.uz24.immigration.api.response;

/**
 * 评估说明
 */
public class GetProjectDesResponse extends BaseResponse {
	private ProjectDes data;

	public ProjectDes getData() {
		return data;
	}

	public static class ProjectDes {
		private String des;

		public String getDes() {
			return des;
		}
	}
}
