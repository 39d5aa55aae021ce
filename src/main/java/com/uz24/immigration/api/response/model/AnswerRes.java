/*
 * One reply in AnswerInfoActivity's pages. expinfo reuses the Export expert model. type is an int,
 * so a missing value parses as 0, which is not the expert case.
 */
package com.uz24.immigration.api.response.model;

import com.uz24.immigration.api.response.GetExportFromProjectResponse;

/**
 * 提问下的一条回复；type 为 1 时是专家的回复，expinfo 为该专家
 */
public class AnswerRes {
	private String con;
	private String dt;
	private String spid;
	private int type;
	private GetExportFromProjectResponse.Export expinfo;

	public String getCon() {
		return con;
	}

	public String getDt() {
		return dt;
	}

	public String getSpid() {
		return spid;
	}

	public int getType() {
		return type;
	}

	public GetExportFromProjectResponse.Export getExpinfo() {
		return expinfo;
	}
}
