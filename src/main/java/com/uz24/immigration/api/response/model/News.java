/*
 * One news item: title, date text and url. NewsAdapter shows the title and the date.
 */
package com.uz24.immigration.api.response.model;

/**
 * 资讯
 */
public class News {
	private String title;
	private String dt;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getDt() {
		return dt;
	}

	public String getUrl() {
		return url;
	}
}
