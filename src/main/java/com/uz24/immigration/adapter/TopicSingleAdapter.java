/*
 * Shows single-choice options as a list and highlights the one at selectPosition. setSelected(int)
 * selects by position, refreshes the list, marks the external stateImg done and returns that
 * option's id. setSelected(String) restores a choice by id without touching stateImg.
 */
package com.uz24.immigration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uz24.immigration.R;
import com.uz24.immigration.api.response.model.TopicSingleMuti;

import java.util.List;

public class TopicSingleAdapter extends BaseAdapter {

	private Context context;
	private List<TopicSingleMuti.Optlist> arrays;
	private ImageView stateImg;
	/**
	 * -1 means nothing is selected, so no row matches it in getView.
	 */
	private int selectPosition = -1;
	// when true, the selected row is highlighted
	public boolean selectMode = true;
	public TopicSingleAdapter(Context context, List<TopicSingleMuti.Optlist> arrays, ImageView stateImg) {
		this.context = context;
		this.arrays = arrays;
		this.stateImg = stateImg;
	}
	public int getSelect(){
		return selectPosition;
	}
	public String setSelected(int position){
		this.selectPosition = position;
		notifyDataSetChanged();
		stateImg.setImageResource(R.drawable.topick_done);
		// A position outside the list throws from List.get, after selectPosition and stateImg have
		// already changed.
		return arrays.get(selectPosition).getId();
	}
	
	public void setSelected(String id){
		// Picks the first option with a matching id; if none matches, the previous selection
		// stays.
		for(int i=0; i<arrays.size(); i++){
			if(arrays.get(i).getId().equals(id)){
				this.selectPosition = i;
				notifyDataSetChanged();
				break;
			}
		}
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
		    LayoutInflater inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView = inflate.inflate(R.layout.topic_single_item, null);
		    holder.parent = convertView.findViewById(R.id.parent);
			holder.textView = (TextView)convertView.findViewById(R.id.text);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TopicSingleMuti.Optlist optlist = arrays.get(position);
		holder.textView.setText(optlist.getTag_opt());
		// Highlighting is applied only in selectMode; otherwise the row's background and check
		// image stay as the inflated or recycled view already has them.
		if(selectMode){
			if(selectPosition == position){
				holder.parent.setBackgroundResource(R.drawable.topic_single_item_sl);
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.parent.setBackgroundResource(R.drawable.topic_single_item_unsl);
				holder.img.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	static class ViewHolder{
		View parent;
		TextView textView;
		ImageView img;
	}

}
