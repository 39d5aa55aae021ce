/*
 * Base for the app's dialogs. It builds a titleless Dialog from a layout that must contain a view
 * with id close. Filling in the views is left to initView, which show calls right before each
 * display.
 */
package com.uz24.immigration.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.uz24.immigration.R;

public abstract class BaseDialog implements View.OnClickListener {
	public Activity activity;
	public Dialog dialog;

	public BaseDialog(Activity activity, int layoutId) {
		this.activity = activity;
		dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		dialog.setContentView(layoutId);
		// Android keeps one click listener per view, so this default close handler is replaced if
		// a subclass sets its own listener on close in initView.
		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 显示弹出框
	 */
	public void show() {
		// Does nothing when the dialog is already showing or when the activity is null or
		// finishing. Because initView runs on every show, subclasses bind their views again each
		// time.
		if (!dialog.isShowing() && activity != null && !activity.isFinishing()) {
			initView();
			try{
				dialog.show();
			}catch(Exception e){
				
			}
		}
	}

	/**
	 * 初始化View
	 */
	public abstract void initView();

	/**
	 * 判断弹出框当前是否在显示中
	 */
	public boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}
}
