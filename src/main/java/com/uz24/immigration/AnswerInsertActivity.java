/*
 * Collects a question's category, title and content and posts them to the add-question endpoint.
 * The category radio is preset from the pid extra, and the expid extra is passed on as it stands.
 * postQuestion checks the input and the login in order before it sends. On success it shows the
 * server's message and closes.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.uz24.immigration.api.response.BaseResponse;
import com.uz24.immigration.dialog.SimpleTextDialog;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.EditTextUtil;

/**
 * 提问：选择分类，填写标题和内容；从专家弹框进入时带上专家 expid 和项目分类 pid
 */
public class AnswerInsertActivity extends Activity implements View.OnClickListener {

	private EditText titleEdit;
	private EditText contentEdit;
	/**
	 * Radio index i becomes question category i + 1 when the question is posted.
	 */
	private RadioButton[] radios = new RadioButton[3];
	private String expid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_insert);
		titleEdit = (EditText) findViewById(R.id.answer_title);
		contentEdit = (EditText) findViewById(R.id.answer_content);
		// The content box and its counter view go to EditTextUtil with a limit of 140.
		new EditTextUtil(this, contentEdit, (TextView) findViewById(R.id.counter)).setLimit(140, null);
		radios[0] = (RadioButton) findViewById(R.id.radion0);
		radios[1] = (RadioButton) findViewById(R.id.radion1);
		radios[2] = (RadioButton) findViewById(R.id.radion2);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_post).setOnClickListener(this);

		// Null when the intent has no expid extra; the value is sent unchanged as the expid
		// parameter.
		expid = getIntent().getStringExtra("expid");
		// 项目分类 7 移民、4 留学、8 置业，对应问题分类 1、2、3
		String pid = getIntent().getStringExtra("pid");
		// A null or unknown pid falls through to the first category; for example, pid "7" or no
		// extra selects radios[0].
		if ("4".equals(pid)) {
			radios[1].setChecked(true);
		} else if ("8".equals(pid)) {
			radios[2].setChecked(true);
		} else {
			radios[0].setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_post:
			postQuestion();
			break;
		}
	}

	private void postQuestion() {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// Checks run in order: a missing title is reported before missing content, and login is
		// asked for only once both are filled. The activity stays open, so the typed text remains.
		if (title.equals("")) {
			new SimpleTextDialog(this, "请输入问题标题").show();
		} else if (content.equals("")) {
			new SimpleTextDialog(this, "请输入问题内容").show();
		} else if (Constants.USER_ID == null || Constants.USER_ID.equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("mode", LoginActivity.MODE_FROM_OTHER);
			startActivity(intent);
		} else {
			// Defaults to 1 if no radio is checked; with radios[2] checked, the loop gives cid 3.
			int cid = 1;
			for (int i = 0; i < radios.length; i++) {
				if (radios[i].isChecked()) {
					cid = i + 1;
				}
			}
			RequestParams params = new RequestParams();
			params.put("uid", Constants.USER_ID);
			params.put("code", Constants.CODE);
			params.put("cid", cid + "");
			params.put("title", title);
			params.put("con", content);
			params.put("expid", expid);
			SmartHttpClient.post(this, Constants.HOST + "api/user/addquestion.html", params,
					new SmartHandler<BaseResponse>(this, BaseResponse.class) {
						@Override
						public void onSuccess(BaseResponse response) {
							// The screen closes only from onSuccess, after showing the message the
							// server returned.
							Toast.makeText(AnswerInsertActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
							finish();
						}
					});
		}
	}
}
