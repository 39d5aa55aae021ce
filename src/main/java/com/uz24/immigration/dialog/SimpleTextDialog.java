/*
 * Message dialog with an optional title and icon and a single confirm button. Both the confirm
 * button and close dismiss the dialog and then run the optional BtnOnClick callback, so the caller
 * learns of either exit in the same way.
 */
package com.uz24.immigration.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.uz24.immigration.R;

public class SimpleTextDialog extends BaseDialog {
	private String title,msg;
	private TextView titleView,msgView;
	private ImageView icon;
	/**
	 * -1 keeps the icon from the layout; any other value is used as a drawable resource id.
	 */
	private int iconId=-1;
	
	
	//回调方法
	private BtnOnClick btnOnClick=null;
	
	/**
	 * The given layout must still provide close and btn_yes, because initView sets click listeners
	 * on both.
	 */
	public SimpleTextDialog(Activity activity, int layoutId) {
		super(activity, layoutId);
	}

	public SimpleTextDialog(Activity activity,  String msg) {
		super(activity, R.layout.dialog_simple_text);
		this.msg = msg;
	}
	
	public SimpleTextDialog(Activity activity,  String msg, int iconId) {
		super(activity, R.layout.dialog_simple_text);
		this.msg = msg;
		this.iconId = iconId;
	}
	
	public SimpleTextDialog(Activity activity, String title, String msg) {
		super(activity, R.layout.dialog_simple_text);
		this.title = title;
		this.msg = msg;
	}

	@Override
	public void initView() {
		titleView = (TextView)dialog.findViewById(R.id.title);
		msgView = (TextView)dialog.findViewById(R.id.msg);
		icon = (ImageView)dialog.findViewById(R.id.icon);
		dialog.findViewById(R.id.close).setOnClickListener(this);
		dialog.findViewById(R.id.btn_yes).setOnClickListener(this);
		if (title != null && !title.equals("")){
			titleView.setText(title);
		}
		if (msg != null && !msg.equals("")){
			msgView.setText(msg);
		}
		if (iconId != -1){
			icon.setImageResource(iconId);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.close || view.getId() == R.id.btn_yes) {
			// Dismiss is called first, so the callback runs after the dialog has started closing.
			dialog.dismiss();
			//回调方法
			if(btnOnClick != null){
				btnOnClick.onClick();
			}
		}
	}
	
	public void setBtnListener(BtnOnClick btnOnClick){
		this.btnOnClick = btnOnClick;
	}
	
	/**
	 * 监听按钮
	 */
	public interface BtnOnClick{
		public void onClick();
	}
	
}
