/*
 * Holds the ad list; each ImageAd pairs an image address with its url value, and neither field has
 * a setter.
 */
package com.uz24.immigration.api.response;

import java.util.List;

/**
 * 首页广告；url 为项目 id 或网页地址
 */
public class GetAdResponse extends BaseResponse {
	private List<ImageAd> data;

	public List<ImageAd> getData() {
		return data;
	}

	public static class ImageAd {
		private String img;
		private String url;

		public String getImg() {
			return img;
		}

		public String getUrl() {
			return url;
		}
	}
}
