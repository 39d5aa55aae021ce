/*
 * Adds a list of result entries to BaseResponse, where each entry is PostAppraiseResponse's data
 * plus a project_name string.
 */
package com.uz24.immigration.api.response;

import java.util.List;

public class GetEvResultResponse extends BaseResponse {
	private List<EvResultData> data;

	public List<EvResultData> getData() {
		return data;
	}

	public void setData(List<EvResultData> data) {
		this.data = data;
	}
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing GetEvResultResponse.
	 */
	public class EvResultData extends PostAppraiseResponse.Data{
		private static final long serialVersionUID = 1L;
		private String project_name;

		public String getProject_name() {
			return project_name;
		}

		public void setProject_name(String project_name) {
			this.project_name = project_name;
		}
		
	}

}
