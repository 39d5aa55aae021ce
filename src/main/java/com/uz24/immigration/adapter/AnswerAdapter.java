/*
 * Builds the rows of a paged list of Answer items, each showing title, content, time and a
 * reply-count badge. Rows are recycled through a ViewHolder kept in the row's tag, so each call
 * rewrites every field of the reused views.
 */
package com.uz24.immigration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uz24.immigration.R;
import com.uz24.immigration.api.response.model.Answer;

import sdk.page.PageAdapter;

public class AnswerAdapter extends PageAdapter<Answer> {
	private Context context;
	public AnswerAdapter(Context c) {
		super();
		this.context = c;
	}
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates answer_item and caches its four text views in the tag. Later calls
		// reuse them instead of looking them up again.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.answer_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.rescnt = (TextView) convertView.findViewById(R.id.rescnt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// objects is the item list inherited from PageAdapter.
		Answer answer = objects.get(position);
		holder.title.setText(answer.getTitle());
		holder.content.setText(answer.getCon());
		holder.time.setText(answer.getDt());
		// The count arrives as a string, and "0" hides the badge. Visibility is set in both
		// branches so that a recycled row shows the right state.
		if (answer.getRescnt().equals("0")) {
			holder.rescnt.setVisibility(View.GONE);
		} else {
			holder.rescnt.setVisibility(View.VISIBLE);
			// Any count other than "0" must be numeric, or parseInt throws NumberFormatException.
			int rescnt = Integer.parseInt(answer.getRescnt());
			// The count is capped for display: 150 shows as 99, and 7 shows as 7.
			if (rescnt > 99) {
				rescnt = 99;
			}
			holder.rescnt.setText(rescnt + "");
		}
		return convertView;
	}
	
	/**
	 * Holds the row's views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView title;
		TextView content;
		TextView rescnt;
		TextView time;
	}
}
