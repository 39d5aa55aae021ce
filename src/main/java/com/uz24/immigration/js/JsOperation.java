/*
 * Keeps the Activity passed to its constructor and declares no methods.
 */
package com.uz24.immigration.js;

import android.app.Activity;

/**
 * 交给网页的 "client" 对象
 */
public class JsOperation {
	private Activity activity;

	public JsOperation(Activity activity) {
		this.activity = activity;
	}
}
