/*
 * Dialog that only shows a title and a scrollable message. Its onClick is empty, so only
 * BaseDialog's close handler reacts to clicks.
 */
package com.uz24.immigration.dialog;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.uz24.immigration.R;

/**
 * 简单显示弹出框，无按钮
 */
public class SimpleTextNoButtonDialog extends BaseDialog {
	private String title,msg;
	private TextView titleView,msgView;

	public SimpleTextNoButtonDialog(Activity activity, int layoutId) {
		super(activity, layoutId);
	}

	public SimpleTextNoButtonDialog(Activity activity,  String title, String msg) {
		super(activity, R.layout.dialog_simple_text_no_button);
		this.title = title;
		this.msg = msg;
	}
	
	/**
	 * This constructor loads dialog_simple_text rather than the no-button layout.
	 */
	public SimpleTextNoButtonDialog(Activity activity,  String msg) {
		super(activity, R.layout.dialog_simple_text);
		this.msg = msg;
	}

	@Override
	public void initView() {
		titleView = (TextView)dialog.findViewById(R.id.title);
		msgView = (TextView)dialog.findViewById(R.id.msg);
		// Lets a long message scroll inside the TextView rather than being cut off.
		msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (title != null && !title.equals("")){
			titleView.setText(title);
		}
		if (msg != null && !msg.equals("")){
			msgView.setText(msg);
		}
	}

	@Override
	public void onClick(View view) {
		
	}
	
}
