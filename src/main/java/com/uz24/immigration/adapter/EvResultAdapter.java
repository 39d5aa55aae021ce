/*
 * A plain BaseAdapter over a list of evaluation results that inflates a row layout chosen by the
 * caller. Each row splits the result title into a one-character score and the remaining text. The
 * row's check button hands the chosen result to EvaluateResultInfoActivity through the ModelSingle
 * singleton; the intent carries only a mode.
 */
package com.uz24.immigration.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uz24.immigration.EvaluateResultInfoActivity;
import com.uz24.immigration.ModelSingle;
import com.uz24.immigration.R;
import com.uz24.immigration.api.response.GetEvResultResponse.EvResultData;

import java.util.List;

public class EvResultAdapter extends BaseAdapter implements OnClickListener {
	private List<EvResultData> arrays;
	private Context context;
	/**
	 * Layout resource id from the caller. The layout must contain views with the ids score, des
	 * and btn_check_result.
	 */
	private int layout;

	public EvResultAdapter(Context context, List<EvResultData> arrays,
			int layout) {
		this.context = context;
		this.arrays = arrays;
		this.layout = layout;
	}

	/**
	 * Replaces the list reference instead of copying it, refreshes the bound list view and returns
	 * the new list.
	 */
	public List<EvResultData> update(List<EvResultData> arrays) {
		this.arrays = arrays;
		this.notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(layout, null);
			holder.txtScore = (TextView) convertView.findViewById(R.id.score);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.des);
			holder.btnCheck = (TextView) convertView
					.findViewById(R.id.btn_check_result);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EvResultData t = arrays.get(position);
		// For the title "A Excellent", the score view shows "A" and the title view shows
		// "Excellent" with the leading space trimmed.
		if (t.getRes_title().length() > 0) {
			holder.txtScore.setText(t.getRes_title().substring(0, 1));
			holder.txtTitle.setText(t.getRes_title().substring(1).trim());
		} else {
			// An empty title clears both views, also in a recycled row.
			holder.txtScore.setText("");
			holder.txtTitle.setText("");
		}
		// One listener serves every row, and the tag set next carries the row position, so a
		// recycled button points at its current row.
		holder.btnCheck.setOnClickListener(this);
		holder.btnCheck.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// The check button is the only view that getView registers with this listener, so the tag
		// is an Integer position.
		int position = (Integer) view.getTag();
		EvResultData t = arrays.get(position);
		if (view.getId() == R.id.btn_check_result) {
			// The result is stored in ModelSingle before the activity starts, because the intent
			// passes only the state mode.
			ModelSingle.getInstance().setObject(t);
			Intent i = new Intent(context, EvaluateResultInfoActivity.class);
			i.putExtra("state", EvaluateResultInfoActivity.MODE_STATE_PERSION_CENTER);
			context.startActivity(i);
		}
	}

	static class ViewHolder {
		TextView txtScore;
		TextView txtTitle;
		TextView btnCheck;
	}
}
