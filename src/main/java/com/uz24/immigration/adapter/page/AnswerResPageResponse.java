/*
 * Fixes the library's generic page response to AnswerRes items under one concrete class name.
 */
package com.uz24.immigration.adapter.page;

import com.uz24.immigration.api.response.model.AnswerRes;

import sdk.page.BasicPageResponse;

public class AnswerResPageResponse extends BasicPageResponse<AnswerRes> {

}
