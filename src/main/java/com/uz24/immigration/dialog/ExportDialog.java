/*
 * Shows an expert's name, years of work, field and photo in a dialog that offers two actions. The
 * left button stores the expert on the host activity if it is one of three known types, sends a
 * request to api/user/addfavexp.html and opens a phone call. The right button sends the same
 * request and opens AnswerInsertActivity with the expert's id, adding the cid as pid when the host
 * is ProjectInfoActivity. addExportFavor is static, and none of its three callbacks act on the
 * reply.
 */
package com.uz24.immigration.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.loopj.android.http.RequestParams;
import com.uz24.immigration.AnswerInfoActivity;
import com.uz24.immigration.AnswerInsertActivity;
import com.uz24.immigration.Constants;
import com.uz24.immigration.MyApplication;
import com.uz24.immigration.PersonCenterActivity;
import com.uz24.immigration.ProjectInfoActivity;
import com.uz24.immigration.R;
import com.uz24.immigration.api.response.BaseResponse;
import com.uz24.immigration.api.response.GetExportFromProjectResponse;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.IntentUtil;

/**
 * 专家详情
 *
 */
public class ExportDialog extends BaseDialog {
	private String title;
	private TextView txtName, txtAge, txtField, titleView;
	private GetExportFromProjectResponse.Export export;
	private String pid;

	public ExportDialog(Activity activity, int layoutId) {
		super(activity, layoutId);
	}

	public ExportDialog(Activity activity, String title, String msg) {
		super(activity, R.layout.dialog_export);
		this.title = title;
	}

	/**
	 * Only this constructor sets export; with the other two, initView leaves the name, age, field
	 * and icon views as the layout defines them.
	 */
	public ExportDialog(Activity activity,
			GetExportFromProjectResponse.Export export, String pid) {
		super(activity, R.layout.dialog_export);
		this.export = export;
		this.pid = pid;
	}

	@Override
	public void initView() {
		titleView = (TextView) dialog.findViewById(R.id.title);
		txtName = (TextView) dialog.findViewById(R.id.name);
		txtAge = (TextView) dialog.findViewById(R.id.age);
		txtField = (TextView) dialog.findViewById(R.id.field);
		// Replaces the close listener set by BaseDialog, so close is routed through onClick below.
		dialog.findViewById(R.id.close).setOnClickListener(this);
		dialog.findViewById(R.id.btn_left).setOnClickListener(this);
		dialog.findViewById(R.id.btn_right).setOnClickListener(this);
		// A null or empty title keeps the title text from the layout.
		if (title != null && !title.equals("")) {
			titleView.setText(title);
		}

		if (export != null) {
			// Each label puts a fixed caption before its value, so a null value shows as the text
			// null.
			txtName.setText("姓名：" + export.getTitle());
			txtAge.setText("工作年限：" + export.getZj_nianxian());
			txtField.setText("所属领域：" + export.getU_lingyu());

			NetworkImageView icon = ((NetworkImageView) dialog
					.findViewById(R.id.icon));
			// The default drawable is shown until the image at the URL has loaded, and also when
			// the URL is empty.
			icon.setDefaultImageResId(R.drawable.user_default_logo);
			icon.setImageUrl(export.getImg(), MyApplication.getImageLoader());
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.close) {
			dialog.dismiss();
		} else if (view.getId() == R.id.btn_left) {
			// 将专家提为自己的专家
			if (activity instanceof AnswerInfoActivity) {
				((AnswerInfoActivity) activity).export = export;
			} else if (activity instanceof ProjectInfoActivity) {
				((ProjectInfoActivity) activity).export = export;
			} else if (activity instanceof PersonCenterActivity) {
				((PersonCenterActivity) activity).export = export;
			}
			// The request is only sent here, with no wait for a reply, so the call opens whatever
			// the server answers.
			addExportFavor(activity, export.getId());
			IntentUtil.openCall(activity, export.getZj_phone());
			dialog.dismiss();

		} else if (view.getId() == R.id.btn_right) {
			//通知专家答疑
			addExportFavor(activity, export.getId());
			//在邀请专家前，先将专家添加为自己的专家
			Intent intent = new Intent(activity, AnswerInsertActivity.class);
			// Only ProjectInfoActivity supplies a pid; from any other host, AnswerInsertActivity
			// gets only expid. Unlike the left button, this branch leaves the dialog open.
			if(activity instanceof ProjectInfoActivity){
				intent.putExtra("pid", ((ProjectInfoActivity)activity).cid); //针对该话题答疑
			}
			intent.putExtra("expid", export.getId());
			activity.startActivity(intent);
			
		}
	}
	
	public static void addExportFavor(Activity activity,String id) {
		// Posts uid and code from the static Constants, plus the expert id as exppid, to this path
		// on Constants.HOST.
		String url = Constants.HOST + "api/user/addfavexp.html";
		RequestParams params = new RequestParams();
		params.put("uid", Constants.USER_ID);
		params.put("code", Constants.CODE);
		params.put("exppid", id);
		SmartHttpClient.post(activity, url, params,
				new SmartHandler<BaseResponse>(activity, BaseResponse.class) {
					@Override
					public void onSuccess(BaseResponse response) {

					}

					@Override
					public void onFail(BaseResponse response) {

					}

					@Override
					public void onFailQuest() {

					}
				});
	}
}
