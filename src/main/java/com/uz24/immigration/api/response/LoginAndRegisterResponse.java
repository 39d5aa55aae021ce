/*
 * type is an int, so a missing type parses as 0, which is different from the -1 and -2 failure
 * codes.
 */
package com.uz24.immigration.api.response;

/**
 * 登录、注册返回的账号信息；登录失败时 type 为 -1（用户不存在）或 -2（密码错误）
 */
public class LoginAndRegisterResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String uid;
		private String code;
		private String un;
		private int type;

		public String getUid() {
			return uid;
		}

		public String getCode() {
			return code;
		}

		public String getUn() {
			return un;
		}

		public int getType() {
			return type;
		}
	}
}
