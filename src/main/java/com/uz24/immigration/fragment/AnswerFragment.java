/*
 * Shows a paged list of answers from the question endpoint, filtered by a category number from the
 * fragment arguments and by the title of the host AnswersActivity. PageListFragment takes the
 * endpoint and paging keys from initParams and extra request values from updateEnv, and it hands
 * each raw response to parseResponse. Tapping a row opens AnswerInfoActivity with the tapped
 * Answer. The list reloads on every resume.
 */
package com.uz24.immigration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.uz24.immigration.Constants;
import com.uz24.immigration.AnswerInfoActivity;
import com.uz24.immigration.AnswersActivity;
import com.uz24.immigration.R;
import com.uz24.immigration.adapter.AnswerAdapter;
import com.uz24.immigration.adapter.page.AnswerPageResponse;
import com.uz24.immigration.api.response.model.Answer;

import java.util.Map;

import sdk.page.BasicPageResponse;
import sdk.page.PageListFragment;

public class AnswerFragment extends PageListFragment<Answer> {
	/**
	 * Sent as cid. The initial 1 is replaced when the view is created, and a missing "arg" key
	 * gives 0, not 1.
	 */
	private int type = 1;

	@Override
	public void initParams() {
		url = Constants.HOST + "api/index/getquestion.html";
		_L_PAGE_SIZE = "num";
		_L_PAGE = "page";
		_pageAdapter = new AnswerAdapter(getActivity());
	}

	@Override
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		type = getArguments().getInt("arg");
		return inflater.inflate(R.layout.frag_answer, container, false);
	}
	@Override
	public void updateEnv(Map paramMaps) {
		super.updateEnv(paramMaps);
		paramMaps.put("cid", type);
		// The host must be an AnswersActivity or this cast throws. Its current title field is read
		// each time updateEnv runs.
		paramMaps.put("title", ((AnswersActivity)getActivity()).title);
	}
	
	@Override
	public void onFinishCreateListView(ListView mPullRefreshListView) {
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's first row is the pull-to-refresh header
				Answer answer = (Answer) _pageAdapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(), AnswerInfoActivity.class);
				intent.putExtra("answer", answer);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		// The first page is requested before the base onResume runs. This happens on every resume,
		// including the first one.
		load(true, false);
		
		super.onResume();
	}
	
	@Override
	public BasicPageResponse<Answer> parseResponse(String content) {
		return new Gson().fromJson(content, AnswerPageResponse.class);
	}
}
