/*
 * Shows multiple-choice options three to a row and lets the user toggle any number of them.
 * Tapping an option cell calls onClick, which passes the option stored in the cell's tag to
 * addSelect. addSelect flips that option's membership in the selected list, switches the external
 * stateImg between undo and done, and rebinds so each cell shows the selected or unselected check
 * drawable. getSelect and setSelected read and restore the choice as option ids.
 */
package com.uz24.immigration.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uz24.immigration.R;
import com.uz24.immigration.api.response.model.TopicSingleMuti;

import java.util.ArrayList;
import java.util.List;

public class TopicMutiAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Number of option cells per row, matching the three text views in topic_multiply_item.
	 */
	private final int LINE_NUM = 3;
	private Context context;
	private List<TopicSingleMuti.Optlist> arrays;
	private ImageView stateImg;
	private List<TopicSingleMuti.Optlist> selected;
	private int selectPosition = -1;
	Drawable drawableSl;
	Drawable drawableUnsl;
	public TopicMutiAdapter(Context context, List<TopicSingleMuti.Optlist> arrays, ImageView stateImg) {
		this.context = context;
		this.arrays = arrays;
		this.stateImg = stateImg;
		// Membership is decided by comparing toString() values, so an option whose toString
		// matches a selected one counts as selected.
		selected = new ArrayList<TopicSingleMuti.Optlist>(){

			@Override
			public boolean contains(Object object) {
				for(Object o : this){
					if(o.toString().equals(object.toString())){
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean remove(Object object) {
				return super.remove(object);
			}
			
		};
		
		// Both check drawables are loaded once and given bounds here, since setCompoundDrawables
		// draws a drawable only within its bounds.
		drawableSl = context.getResources().getDrawable(R.drawable.topic_muti_sl);
		drawableSl.setBounds(0, 0, drawableSl.getMinimumWidth(), drawableSl.getMinimumHeight()); 
		drawableUnsl = context.getResources().getDrawable(R.drawable.topic_muti_unsl);
		drawableUnsl.setBounds(0, 0, drawableUnsl.getMinimumWidth(), drawableUnsl.getMinimumHeight()); 
	}
	
	/**
	 * Toggles o: present removes it, absent adds it; afterwards the state image shows done if
	 * anything is selected and undo if nothing is.
	 */
	public void addSelect(TopicSingleMuti.Optlist o){
		if(selected.contains(o)){
			selected.remove(o);
		} else {
			selected.add(o);
		}
		if(selected.size() == 0){
			stateImg.setImageResource(R.drawable.topic_undo);
		} else {
			stateImg.setImageResource(R.drawable.topick_done);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns a new list of the selected options' ids in the order they were added; empty when
	 * nothing is selected.
	 */
	public List<String> getSelect(){
		List<String> ids = new ArrayList<String>();
		if(selected.size() != 0){
			for(TopicSingleMuti.Optlist oo : selected){
				ids.add(oo.getId());
			}
			return ids;
		}
		return ids;
	}
	
	/**
	 * Adds every option whose id appears in ids, skipping ones already selected; existing
	 * selections are kept and stateImg is not changed.
	 */
	public void setSelected(List<String> ids){
		for(TopicSingleMuti.Optlist o : arrays){
			for(String id :  ids){
				if(o.getId().equals(id)){
					if(!selected.contains(o)){
						selected.add(o);
					}
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Rows needed for all options, rounding up: 7 options give 6 / 3 + 1 = 3 rows, and 6 give
		// 5 / 3 + 1 = 2. An empty list still gives -1 / 3 + 1 = 1 row, because integer division
		// truncates toward zero, and that row hides all three cells.
		return (arrays.size()-1) / LINE_NUM + 1;
	}

	@Override
	public Object getItem(int i) {
		return null;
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
		    convertView = inflate.inflate(R.layout.topic_multiply_item, null);
			holder.textView0 = (TextView)convertView.findViewById(R.id.text0);
			holder.textView1 = (TextView)convertView.findViewById(R.id.text1);
			holder.textView2 = (TextView)convertView.findViewById(R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int size = arrays.size();
		// Cell k of row p shows option p * 3 + k. In the last row of 7 options only index 6
		// exists, so cells 1 and 2 go INVISIBLE, which keeps their space and the columns aligned.
		if(position * LINE_NUM + 0 < size){
			holder.textView0.setVisibility(View.VISIBLE);
			TopicSingleMuti.Optlist optlist = arrays.get(position * LINE_NUM + 0);
			holder.textView0.setText(optlist.getTag_opt());
			if(selected.contains(optlist)){
				holder.textView0.setCompoundDrawables(drawableSl, null, null, null);
			} else {
				holder.textView0.setCompoundDrawables(drawableUnsl, null, null, null);
			}
			// The option rides on the cell's tag so onClick knows which one was tapped.
			holder.textView0.setTag(optlist);
			holder.textView0.setOnClickListener(this);
		} else {
			holder.textView0.setVisibility(View.INVISIBLE);
		}
		if(position * LINE_NUM + 1 < size){
			holder.textView1.setVisibility(View.VISIBLE);
			TopicSingleMuti.Optlist optlist = arrays.get(position * LINE_NUM + 1);
			holder.textView1.setText(optlist.getTag_opt());
			if(selected.contains(optlist)){
				holder.textView1.setCompoundDrawables(drawableSl, null, null, null);
			} else {
				holder.textView1.setCompoundDrawables(drawableUnsl, null, null, null);
			}
			holder.textView1.setTag(optlist);
			holder.textView1.setOnClickListener(this);
		} else {
			holder.textView1.setVisibility(View.INVISIBLE);
		}
		if(position * LINE_NUM + 2 < size){
			holder.textView2.setVisibility(View.VISIBLE);
			TopicSingleMuti.Optlist optlist = arrays.get(position * LINE_NUM + 2);
			holder.textView2.setText(optlist.getTag_opt());
			if(selected.contains(optlist)){
				holder.textView2.setCompoundDrawables(drawableSl, null, null, null);
			} else {
				holder.textView2.setCompoundDrawables(drawableUnsl, null, null, null);
			}
			holder.textView2.setTag(optlist);
			holder.textView2.setOnClickListener(this);
		} else {
			holder.textView2.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView textView0;
		TextView textView1;
		TextView textView2;
	}

	@Override
	public void onClick(View view) {
		// Only the three cell ids are handled; other views are ignored.
		switch (view.getId()) {
			case R.id.text0:
			case R.id.text1:
			case R.id.text2:
				TopicSingleMuti.Optlist o = (TopicSingleMuti.Optlist) view.getTag();
				addSelect(o);
				break;
		}
	}

}
