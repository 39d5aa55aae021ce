/*
 * Shows one question, taken from the intent, at the top of the screen and pages its replies below
 * it through PageListActivity. initParams sets the endpoint, the paging parameter names and the
 * adapter. updateEnv adds the question id to each request, and parseResponse turns the JSON of
 * each page into an AnswerResPageResponse with Gson. answer must be set in onCreatePageView before
 * any load, because updateEnv reads its id.
 */
package com.uz24.immigration;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.uz24.immigration.adapter.AnswerResAdapter;
import com.uz24.immigration.adapter.page.AnswerResPageResponse;
import com.uz24.immigration.api.response.GetExportFromProjectResponse;
import com.uz24.immigration.api.response.model.Answer;
import com.uz24.immigration.api.response.model.AnswerRes;
import com.uz24.immigration.uitl.AppUtil;

import java.util.Map;

import sdk.page.BasicPageResponse;
import sdk.page.PageListActivity;

/**
 * 提问详情：问题和它的回复
 */
public class AnswerInfoActivity extends PageListActivity<AnswerRes> implements View.OnClickListener {

	/**
	 * Set from the "answer" intent extra; it must be present, because onCreatePageView and
	 * updateEnv both read from it.
	 */
	public Answer answer;
	// 专家弹框中选择电话咨询时设置
	public GetExportFromProjectResponse.Export export = null;

	@Override
	public void initParams() {
		url = Constants.HOST + "api/index/getanswer.html";
		_L_PAGE = "page";
		_L_PAGE_SIZE = "num";
		_pageAdapter = new AnswerResAdapter(this);
	}

	@Override
	public void updateEnv(Map<String, Object> paramMaps) {
		paramMaps.put("qid", answer.getId());
	}

	@Override
	public void onCreatePageView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_answer_info);
		answer = (Answer) getIntent().getSerializableExtra("answer");
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(answer.getTitle());
		((TextView) findViewById(R.id.content)).setText(answer.getCon());
		((TextView) findViewById(R.id.time)).setText(answer.getDt());
	}

	@Override
	public void onFinishCreateListView(ListView listView) {
	}

	@Override
	public BasicPageResponse<AnswerRes> parseResponse(String content) {
		return new Gson().fromJson(content, AnswerResPageResponse.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.registerCallLog(this, "", export);
		load(true, false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
