/*
 * Shows a paged list of articles from the article list endpoint, filtered by a type number from
 * the fragment arguments. PageListFragment calls initParams for the endpoint and paging keys,
 * updateEnv for the type parameter and parseResponse to decode each page. The first load begins
 * once the list view is built. When the network is available, a tapped article is stored in the
 * ModelSingle holder and NewsInfoActivity opens with only its url as an extra.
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
import com.uz24.immigration.ModelSingle;
import com.uz24.immigration.NewsInfoActivity;
import com.uz24.immigration.R;
import com.uz24.immigration.adapter.NewsAdapter;
import com.uz24.immigration.adapter.page.NewsPageResponse;
import com.uz24.immigration.api.response.model.News;

import java.util.Map;

import sdk.page.BasicPageResponse;
import sdk.page.PageListFragment;
import sdk.util.DeviceUtil;

public class NewsFragment extends PageListFragment<News> {
	/**
	 * Sent to the server under the key "type", not "sort". It is replaced by the "arg" argument,
	 * or by 0 when that key is missing.
	 */
	private int sort = 1;

	@Override
	public void initParams() {
		url =Constants.HOST + "api/index/getarticlelist.html";
		_L_PAGE_SIZE = "num";
		_L_PAGE = "page";
		_pageAdapter = new NewsAdapter(getActivity());
	}

	@Override
	public void updateEnv(Map paramMaps) {
		super.updateEnv(paramMaps);
		paramMaps.put("type", sort);
	}

	@Override
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle mBundle = getArguments();
		sort = mBundle.getInt("arg");
		return inflater.inflate(R.layout.frag_project, container, false);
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
					News news = (News) _pageAdapter.getItem(position - 1);
					// The full News object goes through this shared holder, while the intent below
					// carries only the url.
					ModelSingle.getInstance().setObject(news);
					Intent intent = new Intent(getActivity(), NewsInfoActivity.class);
					String url = news.getUrl();
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		load(true, false);
	}
	
	@Override
	public BasicPageResponse<News> parseResponse(String content) {
		return new Gson().fromJson(content, NewsPageResponse.class);
	}
}
