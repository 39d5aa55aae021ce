/*
 * One question. It is Serializable so that AnswerInfoActivity can receive it as the "answer"
 * intent extra. All its fields are strings, including the reply count.
 */
package com.uz24.immigration.api.response.model;

import java.io.Serializable;

/**
 * 用户的提问
 */
public class Answer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String con;
	private String dt;
	// 回复数
	private String rescnt;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCon() {
		return con;
	}

	public String getDt() {
		return dt;
	}

	public String getRescnt() {
		return rescnt;
	}
}
