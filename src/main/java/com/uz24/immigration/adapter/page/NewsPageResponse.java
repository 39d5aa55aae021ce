/*
 * Fixes the library's generic page response to News items under one concrete class name.
 */
package com.uz24.immigration.adapter.page;

import com.uz24.immigration.api.response.model.News;

import sdk.page.BasicPageResponse;

public class NewsPageResponse extends BasicPageResponse<News> {
	
}
