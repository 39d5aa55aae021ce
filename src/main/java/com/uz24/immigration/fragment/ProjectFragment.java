/*
 * Lists projects page by page from the projects endpoint, filtered by sort, pid and rid values
 * from the fragment arguments, and reloads on every resume. PageListFragment takes the endpoint
 * and paging keys from initParams and extra values from updateEnv, then passes each raw response
 * to parseResponse. Besides decoding, parseResponse shows or hides an info view from the layout
 * whenever an rid is set, using the first project's match flag. Tapping a row opens
 * ProjectInfoActivity with the project's id and category id, but only while a network is
 * available.
 */
package com.uz24.immigration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.uz24.immigration.Constants;
import com.uz24.immigration.ProjectInfoActivity;
import com.uz24.immigration.R;
import com.uz24.immigration.adapter.ProjectAdapter;
import com.uz24.immigration.adapter.page.ProjectPageResponse;
import com.uz24.immigration.api.response.model.Project;

import java.util.List;
import java.util.Map;

import sdk.page.BasicPageResponse;
import sdk.page.PageListFragment;
import sdk.util.DeviceUtil;

public class ProjectFragment extends PageListFragment<Project> {
	private int sort = 1;
	private String pid = "";
    /**
     * A null or empty rid leaves the info view untouched. Bundle.getString returns null for a
     * missing key.
     */
    private String rid = "";
    /**
     * Looked up in onCreatePageView and null before that. parseResponse checks for null before
     * using it.
     */
    private View info_view;

	@Override
	public void initParams() {
		url =Constants.HOST + "api/project/getprojects.html";
		_L_PAGE_SIZE = "num";
		_L_PAGE = "page";
		_pageAdapter = new ProjectAdapter(getActivity());
	}

	@Override
	public void updateEnv(Map paramMaps) {
		super.updateEnv(paramMaps);
		paramMaps.put("sort", sort);
		paramMaps.put("pid", pid);
		paramMaps.put("rid", rid);
	}

	@Override
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle mBundle = getArguments();
		sort = mBundle.getInt("arg");
		pid = mBundle.getString("pid");
        rid = mBundle.getString("rid");
		View view = inflater.inflate(R.layout.frag_project, container, false);
        info_view  = view.findViewById(R.id.info_view);
        return  view;
	}

	@Override
	public void onFinishCreateListView(ListView mPullRefreshListView) {
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!DeviceUtil.isNetOk(getActivity())) {
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					// the list's first row is the pull-to-refresh header
					Project project = (Project) _pageAdapter.getItem(position - 1);
					Intent intent = new Intent(getActivity(), ProjectInfoActivity.class);
					intent.putExtra("pid", project.getId());
					intent.putExtra("cid", project.getCat_id());
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		load(true, false);
		super.onResume();
	}
	
	@Override
	public BasicPageResponse<Project> parseResponse(String content) {
		ProjectPageResponse projectPageResponse = new Gson().fromJson(content, ProjectPageResponse.class);
		// with a rid set, the first project's match flag decides whether the info view shows
		if (info_view != null && projectPageResponse != null && rid != null && !rid.equals("")) {
			List<Project> projects = projectPageResponse.getData();
			if (projects != null && projects.size() > 0) {
				// An ismatch of 0 shows the view, and any other value hides it. For example, a
				// first project with ismatch 1 sets it to GONE. A null or empty page changes
				// nothing, so the earlier visibility stays.
				if (projects.get(0).getIsmatch() == 0) {
					info_view.setVisibility(View.VISIBLE);
				}else{
					info_view.setVisibility(View.GONE);
				}
			}
		}
		return projectPageResponse;
	}
}
