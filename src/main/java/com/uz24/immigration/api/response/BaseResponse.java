/*
 * Subclasses add their own data field. isSuccess is true only for state 1, so a missing state
 * stays 0 and counts as failure.
 */
package com.uz24.immigration.api.response;

/**
 * 所有接口返回的公共部分：state 为 1 表示成功，msg 为提示信息
 */
public class BaseResponse {
	private int state;
	private String msg;

	public boolean isSuccess() {
		return state == 1;
	}

	public String getMsg() {
		return msg;
	}
}
