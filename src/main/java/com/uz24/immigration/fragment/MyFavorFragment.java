/*
 * Lists the current user's favourite projects page by page from the favourites endpoint, using the
 * same project adapter and layout as the other project lists. updateEnv adds the user id and code
 * from Constants to the request. parseResponse decodes each page into a ProjectPageResponse with
 * Gson. The first load starts once the list view has been built. Tapping a row opens
 * ProjectInfoActivity with the project's id and category id, with no network check.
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
import com.uz24.immigration.ProjectInfoActivity;
import com.uz24.immigration.R;
import com.uz24.immigration.adapter.ProjectAdapter;
import com.uz24.immigration.adapter.page.ProjectPageResponse;
import com.uz24.immigration.api.response.model.Project;

import java.util.Map;

import sdk.page.BasicPageResponse;
import sdk.page.PageListFragment;

public class MyFavorFragment extends PageListFragment<Project> {
	@Override
	public void initParams() {
		url = Constants.HOST + "api/user/getfav.html";
		_L_PAGE_SIZE = "num";
		_L_PAGE = "page";
		_pageAdapter = new ProjectAdapter(getActivity());
	}
	
	@Override
	public void updateEnv(Map paramMaps) {
		super.updateEnv(paramMaps);
		// Read from Constants each time updateEnv runs, so a later change of user applies to the
		// next page requested.
		paramMaps.put("uid", Constants.USER_ID);
		paramMaps.put("code", Constants.CODE);
	}

	@Override
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getArguments();
		return inflater.inflate(R.layout.frag_project, container, false);
	}

	@Override
	public void onFinishCreateListView(ListView mPullRefreshListView) {
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's first row is the pull-to-refresh header
				Project project = (Project) _pageAdapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(), ProjectInfoActivity.class);
				intent.putExtra("pid", project.getId());
				intent.putExtra("cid", project.getCat_id());
				startActivity(intent);
			}
		});
		// The first page is requested only after the click listener is attached.
		load(true, false);
	}
	
	@Override
	public BasicPageResponse<Project> parseResponse(String content) {
		return new Gson().fromJson(content, ProjectPageResponse.class);
	}
}
