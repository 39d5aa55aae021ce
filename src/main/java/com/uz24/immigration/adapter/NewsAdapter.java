/*
 * Adapter for paged news rows. getItemView reuses a recycled row when it gets one and otherwise
 * inflates news_item. It then fills the title and time from the item at that position in
 * PageAdapter's objects list.
 */
package com.uz24.immigration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uz24.immigration.R;
import com.uz24.immigration.api.response.model.News;

import sdk.page.PageAdapter;

/**
 * 资讯列表：标题和时间
 */
public class NewsAdapter extends PageAdapter<News> {
	private Context context;

	public NewsAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_item, null);
		}
		News news = objects.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(news.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(news.getDt());
		return convertView;
	}
}
