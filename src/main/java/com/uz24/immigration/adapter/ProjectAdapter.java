/*
 * Builds the rows of a paged list of Project items: a title, up to three tag lines and an image
 * loaded through the app's shared ImageLoader. Each tag line is cleared first and filled only when
 * its tag exists, so a recycled row never keeps text from an earlier project. The views are cached
 * in a ViewHolder kept in the row's tag.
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

public class ProjectAdapter extends PageAdapter<Project> {
	private Context context;

	public ProjectAdapter(Context context) {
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
		// The tag list itself must be non-null, since only the individual tags are checked.
		Taglist tag = project.getTaglist();
		 // A null tag leaves its line empty, also in a recycled row.
		holder.region.setText("");
		holder.period.setText("");
		holder.vast.setText("");
		 // Tag 1 fills region, tag 2 fills period and tag 3 fills vast. A project with only tag 1
		 // shows one line and two blank ones.
		 if(tag.getTag1()!=null){
		// The line has the form title, full-width colon, value; for example, "Area" and "200" give
		// "Area：200".
		holder.region.setText(tag.getTag1().getTitle() + "："
							+ tag.getTag1().getValue());
		 }
		 if(tag.getTag2()!=null){
		 holder.period.setText(tag.getTag2().getTitle() + "："
							+ tag.getTag2().getValue());
		 }
		 if(tag.getTag3()!=null){
		 holder.vast.setText(tag.getTag3().getTitle() + "："
							 + tag.getTag3().getValue());
		 }

		// The default image is set before the URL so that it shows while this row's image loads.
		holder.img.setDefaultImageResId(R.drawable.default_item);
		holder.img.setImageUrl(project.getImg(), MyApplication.getImageLoader());
		return convertView;
	}

	/**
	 * Caches the row's image view and four text views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		NetworkImageView img;
		TextView title;
		TextView region;
		TextView period;
		TextView vast;
	}
}
