/*
 * Generic adapter that shows each element's toString in the R.id.text view of a row layout chosen
 * by the caller; update swaps in a whole new list and redraws.
 */
package com.uz24.immigration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uz24.immigration.R;

import java.util.List;

/**
 * 每行显示一个对象的 toString，行布局由调用者给出（需包含 R.id.text）
 */
public class SimpleTextAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> arrays;
	private int layout;

	public SimpleTextAdapter(Context context, List<T> arrays, int layout) {
		this.context = context;
		this.arrays = arrays;
		this.layout = layout;
	}

	/**
	 * Stores the given list reference as it is, notifies the view, and returns that same list.
	 */
	public List<T> update(List<T> arrays) {
		this.arrays = arrays;
		notifyDataSetChanged();
		return this.arrays;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return arrays == null ? 0 : arrays.size();
	}

	@Override
	public Object getItem(int i) {
		return arrays.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(arrays.get(position).toString());
		return convertView;
	}
}
