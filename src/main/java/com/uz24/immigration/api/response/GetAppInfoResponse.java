/*
 * Its data gives the channel, the version and an address. ver is a String, so any version
 * comparison is up to the caller.
 */
package com.uz24.immigration.api.response;

/**
 * 应用的最新版本信息
 */
public class GetAppInfoResponse extends BaseResponse {
	private AppInfo data;

	public AppInfo getData() {
		return data;
	}

	public static class AppInfo {
		private String channel;
		private String ver;
		private String url;

		public String getChannel() {
			return channel;
		}

		public String getVer() {
			return ver;
		}

		public String getUrl() {
			return url;
		}
	}
}
