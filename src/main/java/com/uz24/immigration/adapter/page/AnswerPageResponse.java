/*
 * Fixes the library's generic page response to Answer items under one concrete class name.
 */
package com.uz24.immigration.adapter.page;

import com.uz24.immigration.api.response.model.Answer;

import sdk.page.BasicPageResponse;

public class AnswerPageResponse extends BasicPageResponse<Answer> {
	
}
