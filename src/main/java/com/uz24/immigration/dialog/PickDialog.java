/*
 * Confirm/cancel dialog with a title, a message and two buttons whose labels can be overridden.
 * The text is applied in initView on each show. A tap on either button calls the matching listener
 * method, if a listener is set, and then dismisses the dialog; close dismisses it with no
 * callback.
 */
package com.uz24.immigration.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uz24.immigration.R;

/**
 * 带确认和取消按钮的弹出框
 */
public class PickDialog extends BaseDialog {
	private String title, msg;
	private TextView txtTitle, txtMsg;
	private String left, right;

	private OnDialogPickListener listener;

	public PickDialog(Activity activity, String title, String msg) {
		super(activity, R.layout.dialog_simple_text_pick);
		this.title = title;
		this.msg = msg;
	}

	public PickDialog(Activity activity, String title, String msg, String left,
			String right) {
		super(activity, R.layout.dialog_simple_text_pick);
		this.title = title;
		this.msg = msg;
		this.left = left;
		this.right = right;
	}

	@Override
	public void initView() {
		txtTitle = (TextView) dialog.findViewById(R.id.title);
		txtMsg = (TextView) dialog.findViewById(R.id.msg);
		dialog.findViewById(R.id.close).setOnClickListener(this);
		dialog.findViewById(R.id.btn_left).setOnClickListener(this);
		dialog.findViewById(R.id.btn_right).setOnClickListener(this);
		if (title != null && !title.equals("")) {
			txtTitle.setText(title);
		}
		if (msg != null && !msg.equals("")) {
			txtMsg.setText(msg);
		}
		// A null or empty label keeps the button text defined in the layout.
		if (left != null && !left.equals("")) {
			Button btn = (Button) dialog.findViewById(R.id.btn_left);
			btn.setText(left);
		}
		if (right != null && !right.equals("")) {
			Button btn = (Button) dialog.findViewById(R.id.btn_right);
			btn.setText(right);
		}
	}

	/**
	 * Can be set before or after show, since the listener is read only when a button is clicked.
	 */
	public void setListener(OnDialogPickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.close) {
			dialog.dismiss();
		} else if (view.getId() == R.id.btn_left) {
			// The callback runs before dismiss, so it still sees the dialog as showing.
			if (listener != null){
				listener.onLeftClick(view);
			}
			dialog.dismiss();
		} else if (view.getId() == R.id.btn_right) {
			if (listener != null){
				listener.onRightClick(view);
			}
			dialog.dismiss();
		}
	}

	public static interface OnDialogPickListener {
		void onLeftClick(View view);

		void onRightClick(View view);
	}

}
