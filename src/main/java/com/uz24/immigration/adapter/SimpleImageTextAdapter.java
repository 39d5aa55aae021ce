/*
 * Lists exports as rows of an icon and a title, inflating a layout chosen by the caller that must
 * contain views with ids image and text. Rows are recycled through a ViewHolder, and update swaps
 * in a new list, refreshes the view and returns that list.
 */
package com.uz24.immigration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.uz24.immigration.MyApplication;
import com.uz24.immigration.R;
import com.uz24.immigration.api.response.GetExportFromProjectResponse;

import java.util.List;

public class SimpleImageTextAdapter extends BaseAdapter {

	private Context context;
	private List<GetExportFromProjectResponse.Export> arrays;
	private int layout;
	public SimpleImageTextAdapter(Context context, List<GetExportFromProjectResponse.Export> arrays, int layout) {
		this.context = context;
		this.arrays = arrays;
		this.layout = layout;
	}
	public List<GetExportFromProjectResponse.Export> update(List<GetExportFromProjectResponse.Export> arrays){
		this.arrays = arrays;
		notifyDataSetChanged();
		return this.arrays;
	}
	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int i) {
		return arrays.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder as its tag, so the view lookups happen once per
		// inflated row.
		if(convertView == null){
			holder = new ViewHolder();
		    LayoutInflater inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView = inflate.inflate(layout, null);
		    holder.image = (NetworkImageView)convertView.findViewById(R.id.image);
			holder.textView = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetExportFromProjectResponse.Export t = arrays.get(position);
		holder.textView.setText(t.getTitle());
		// The default logo shows until the image arrives, and setting the URL on a recycled view
		// replaces the previous row's image.
		holder.image.setDefaultImageResId(R.drawable.user_default_logo);
		holder.image.setImageUrl(t.getImg(),
				MyApplication.getImageLoader());
		return convertView;
	}
	
	static class ViewHolder{
		NetworkImageView image;
		TextView textView;
	}

}
