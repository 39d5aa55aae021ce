/*
 * Starts or stops push delivery through a FrontiaPush object obtained for the given context on
 * each call.
 */
package com.uz24.immigration.push;

import android.content.Context;

import com.baidu.frontia.api.FrontiaPush;

/**
 * 开启或关闭推送服务
 */
public class PushUtil {
	public static void start(Context context) {
		FrontiaPush.newInstance(context).start();
	}

	public static void stop(Context context) {
		FrontiaPush.newInstance(context).stop();
	}
}
