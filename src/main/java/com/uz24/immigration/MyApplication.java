/*
 * Builds one Volley ImageLoader with an in-memory bitmap cache when the process starts and shares
 * it statically; getImageLoader returns null before onCreate has run.
 */
package com.uz24.immigration;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 创建全局的图片加载器（Volley 请求队列 + 内存缓存）
 */
public class MyApplication extends Application {
	private static ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// With the default size measure each entry counts as 1, so this keeps at most 30 bitmaps
		// by URL and drops the least recently used.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(30);
		imageLoader = new ImageLoader(Volley.newRequestQueue(this), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
}
