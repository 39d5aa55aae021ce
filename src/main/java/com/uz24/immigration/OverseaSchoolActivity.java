/*
 * Pages through the projects that api/project/getprojects.html returns for pid "4", built on
 * PageListActivity. initParams sets the endpoint, the page and size parameter names and the
 * adapter, updateEnv adds pid to each request, and parseResponse maps the JSON into a
 * ProjectPageResponse. The list calls load(true, false) on every resume, on refresh after clearing
 * the filter string, and from performSearch with a new filter. Tapping a row opens
 * ProjectInfoActivity with that project's id and category.
 */
package com.uz24.immigration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.uz24.immigration.adapter.ProjectAdapter;
import com.uz24.immigration.adapter.page.ProjectPageResponse;
import com.uz24.immigration.api.response.model.Project;
import com.uz24.immigration.widget.AdvancedSearchPopupwindow;

import java.util.Map;

import sdk.page.BasicPageResponse;
import sdk.page.PageListActivity;
import sdk.util.DeviceUtil;

public class OverseaSchoolActivity extends PageListActivity<Project> implements View.OnClickListener {

	private ImageView searchStateImg;
	/**
	 * Sent with every page request through updateEnv; nothing in this class changes it.
	 */
	private String pid = "4";
	
	@Override
	public void initParams() {
		url = Constants.HOST + "api/project/getprojects.html";
		// These names set the query keys the base class uses, so a request carries page and num,
		// with num set to 20.
		_L_PAGE = "page";
		_L_PAGE_SIZE = "num";
		pageSize=20;
		_pageAdapter = new ProjectAdapter(this);
	}

	@Override
	public void updateEnv(Map<String, Object> paramMaps) {
		paramMaps.put("pid", pid);
	}

	@Override
	public void onCreatePageView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_oversea_school);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_menu).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		searchStateImg = (ImageView) findViewById(R.id.state_search);
	}

	@Override
	public void onFinishCreateListView(ListView mPullRefreshListView) {
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// With no network a toast is shown and no details screen opens.
				if(!DeviceUtil.isNetOk(OverseaSchoolActivity.this)) {
					Toast.makeText(OverseaSchoolActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The adapter index is one less than the list position, so row 1 maps to item 0.
				// This assumes exactly one row sits above the items.
				Project project = (Project) _pageAdapter.getItem(position-1);
				Intent intent = new Intent(OverseaSchoolActivity.this, ProjectInfoActivity.class);
				intent.putExtra("pid", project.getId());
				intent.putExtra("cid", project.getCat_id());
				startActivity(intent);
			}
		});
	}

	@Override
	public BasicPageResponse<Project> parseResponse(String content) {
		return new Gson().fromJson(content, ProjectPageResponse.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		load(true, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.refresh:
			// Clearing urlParams drops any advanced-search filter before reloading.
			urlParams = "";
			load(true, false);
			break;
		case R.id.btn_menu:
			initPopupWindow(v);
			break;
		}
	}
	
	private void initPopupWindow(View v) {
		new AdvancedSearchPopupwindow(this, v, searchStateImg);
	}
	
	/**
	 * Replaces the current filter string and reloads; the refresh button clears it again.
	 */
	public void performSearch(String urlParams) {
		this.urlParams = urlParams;
		load(true, false);
	}
}
