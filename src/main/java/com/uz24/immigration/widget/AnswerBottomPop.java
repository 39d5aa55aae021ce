/*
 * Bottom-anchored input popup that posts a follow-up question about an expert's answer. Once the
 * server accepts it, the popup closes and the activity reloads. It is shown as soon as it is
 * constructed. The question id comes from the activity's current answer, and the expert id comes
 * from the AnswerRes passed to the constructor.
 */
package com.uz24.immigration.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.loopj.android.http.RequestParams;
import com.uz24.immigration.AnswerInfoActivity;
import com.uz24.immigration.Constants;
import com.uz24.immigration.R;
import com.uz24.immigration.api.response.BaseResponse;
import com.uz24.immigration.api.response.model.AnswerRes;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

/**
 * 底部的追问输入框：对专家的回复继续提问
 */
public class AnswerBottomPop extends PopupWindow implements View.OnClickListener {
	private AnswerInfoActivity activity;
	private AnswerRes data;
	private EditText input;

	public AnswerBottomPop(AnswerInfoActivity activity, View parent, AnswerRes data) {
		super(LayoutInflater.from(activity).inflate(R.layout.answer_insert_two, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		this.data = data;
		input = (EditText) getContentView().findViewById(R.id.content);
		getContentView().findViewById(R.id.btn_add_answer).setOnClickListener(this);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		String content = input.getText().toString().trim();
		// Blank or whitespace-only text sends nothing and leaves the popup open.
		if (content.equals("")) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", Constants.USER_ID);
		params.put("code", Constants.CODE);
		params.put("qid", activity.answer.getId());
		params.put("expid", data.getExpinfo().getId());
		params.put("con", content);
		SmartHttpClient.post(activity, Constants.HOST + "api/user/addanswer.html", params,
				new SmartHandler<BaseResponse>(activity, BaseResponse.class) {
					@Override
					public void onSuccess(BaseResponse response) {
						// Dismissal waits for success, so after a failed post the typed text is
						// still there for another try.
						dismiss();
						activity.load(true, false);
					}
				});
	}
}
