/*
 * Its data object carries four page addresses; the fields have no setters, so only reflective
 * parsing fills them, and an address left out reads as null.
 */
package com.uz24.immigration;

import com.uz24.immigration.api.response.BaseResponse;

/**
 * 设置页各网页（评分、关于、帮助、合作机构）的地址
 */
public class GetUrlResponse extends BaseResponse {
	private UrlData data;

	public UrlData getData() {
		return data;
	}

	public static class UrlData {
		private String point;
		private String about;
		private String help;
		private String cop;

		public String getPoint() {
			return point;
		}

		public String getAbout() {
			return about;
		}

		public String getHelp() {
			return help;
		}

		public String getCop() {
			return cop;
		}
	}
}
