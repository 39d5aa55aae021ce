/*
 * Opens the system chooser for a plain-text send intent whose body is the content and the URL
 * joined by a space.
 */
package com.uz24.immigration.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 用系统的分享面板分享一段文字和链接
 */
public class ShareUtil {
	public static void open(Activity activity, String title, String content, String url, Bitmap icon) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		// The title serves as both the subject extra and the chooser heading.
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
