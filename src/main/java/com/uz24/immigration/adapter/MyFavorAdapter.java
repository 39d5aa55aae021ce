/*
 * Builds the rows of a paged list of Project items from the project_item layout. Each row shows a
 * title, three tag lines of title and value, and an image loaded through the app's shared
 * ImageLoader. The views are found once per inflated row and cached in a ViewHolder kept in the
 * row's tag.
 */
package com.uz24.immigration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.uz24.immigration.MyApplication;
import com.uz24.immigration.R;
import com.uz24.immigration.api.response.model.Project;
import com.uz24.immigration.api.response.model.Project.Taglist;

import sdk.page.PageAdapter;

public class MyFavorAdapter extends PageAdapter<Project> {
	private Context context;

	public MyFavorAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.project_item, null);
			holder.img = (NetworkImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.region = (TextView) convertView.findViewById(R.id.region);
			holder.period = (TextView) convertView.findViewById(R.id.period);
			holder.vast = (TextView) convertView.findViewById(R.id.vast);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Project project = objects.get(position);
		holder.title.setText(project.getTitle());
		project.getCat_id().equals("4");
		// All three tags are dereferenced without checks, so the tag list and each of its three
		// tags must be present.
		Taglist tag = project.getTaglist();
		// Each line joins the tag's title and value with a full-width colon. A tag titled "Area"
		// with the value "200" shows as "Area：200".
		holder.region.setText(tag.getTag1().getTitle() + "："
				+ tag.getTag1().getValue());
		holder.period.setText(tag.getTag2().getTitle() + "："
				+ tag.getTag2().getValue());
		holder.vast.setText(tag.getTag3().getTitle() + "："
				+ tag.getTag3().getValue());
		// The default image is set before the URL so that it shows while the remote image loads.
		holder.img.setDefaultImageResId(R.drawable.default_item);
		holder.img.setImageUrl(project.getImg(), MyApplication.getImageLoader());
		return convertView;
	}

	/**
	 * Caches the five views of one inflated row so that recycled rows skip the lookups.
	 */
	static class ViewHolder {
		NetworkImageView img;
		TextView title;
		TextView region;
		TextView period;
		TextView vast;
	}
}
