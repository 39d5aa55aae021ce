/*
 * Fills each reply row with its content and time, then gives it one of two looks. With expert
 * info, the row shows the expert's image and name, a white background and a visible add button;
 * otherwise it shows a default user icon and name. One adapter instance is the click listener for
 * the icon and add button of every row. It finds the clicked row's reply through the position
 * stored in the view's tag. The add button opens an AnswerBottomPop over the activity's main view,
 * or LoginActivity when no user id is set; the icon opens an ExportDialog for type 1 replies.
 */
package com.uz24.immigration.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.uz24.immigration.AnswerInfoActivity;
import com.uz24.immigration.Constants;
import com.uz24.immigration.LoginActivity;
import com.uz24.immigration.MyApplication;
import com.uz24.immigration.R;
import com.uz24.immigration.api.response.GetExportFromProjectResponse;
import com.uz24.immigration.api.response.model.AnswerRes;
import com.uz24.immigration.dialog.ExportDialog;
import com.uz24.immigration.widget.AnswerBottomPop;

import sdk.page.PageAdapter;

/**
 * Paged list of replies to one answer; rows from type 1 or with a positive spid, with expert info,
 * get the expert styling and actions.
 */
public class AnswerResAdapter extends PageAdapter<AnswerRes> implements
		OnClickListener {
	/**
	 * Typed as AnswerInfoActivity rather than Context because onClick calls findViewById on it to
	 * anchor the popup.
	 */
	private AnswerInfoActivity context;

	public AnswerResAdapter(AnswerInfoActivity c) {
		super();
		this.context = c;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.answer_res_item, null);
			holder.icon = (NetworkImageView) convertView
					.findViewById(R.id.export_icon);
			holder.exportName = (TextView) convertView
					.findViewById(R.id.export_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.add = (TextView) convertView.findViewById(R.id.btn_add);
			holder.parent = convertView.findViewById(R.id.parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AnswerRes answer = objects.get(position);
		holder.content.setText(answer.getCon());
		holder.time.setText(answer.getDt());
		// spid arrives as a string and is parsed on every bind. For example, spid "3" with expert
		// info gives the expert look even when type is not 1.
		int spid = Integer.parseInt(answer.getSpid());
		// A reply without expert info is shown as a plain user's row, as its add button needs it.
		if ((answer.getType() == 1 || spid > 0) && answer.getExpinfo() != null) {
			holder.icon.setDefaultImageResId(R.drawable.user_default_logo);
			holder.icon.setImageUrl(answer.getExpinfo().getImg(),
					MyApplication.getImageLoader());
			holder.exportName.setText(answer.getExpinfo().getTitle());
			holder.parent.setBackgroundColor(Color.WHITE);
			holder.add.setVisibility(View.VISIBLE);
			// The position in the tag lets the shared onClick find this row's reply. It is reset
			// on each bind because rows are recycled.
			holder.icon.setTag(position);
			holder.icon.setOnClickListener(this);
		} else {
			// A recycled expert row's image URL and icon listener are cleared.
			holder.icon.setImageUrl(null, MyApplication.getImageLoader());
			holder.icon.setOnClickListener(null);
			holder.icon.setImageResource(R.drawable.user_default_logo);
			holder.exportName.setText(R.string.l_user_name);
			holder.parent.setBackgroundResource(R.drawable.answer_item_bg_sl);
			holder.add.setVisibility(View.GONE);
		}

		// The tag and listener are set on every row, expert or not, although the button is visible
		// only in the expert branch.
		holder.add.setTag(position);
		holder.add.setOnClickListener(this);
		return convertView;
	}

	static class ViewHolder {
		NetworkImageView icon;
		TextView exportName;
		TextView content;
		TextView time;
		TextView add;
		View parent;
	}

	@Override
	public void onClick(View view) {
		// Both clickable views get an Integer position tag in getItemView, so this cast matches
		// them.
		int position = (Integer) view.getTag();
		AnswerRes data = objects.get(position);

		if (view.getId() == R.id.btn_add) {
			// A null or empty user id counts as logged out. The login screen opens in
			// MODE_FROM_OTHER and no popup is shown.
			if (Constants.USER_ID == null || Constants.USER_ID.equals("")) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("mode", LoginActivity.MODE_FROM_OTHER);
				context.startActivity(intent);
				return;
			}
			new AnswerBottomPop(context, context.findViewById(R.id.main), data);
		}
		// This is checked separately from the add button. Only type 1 replies open the dialog, so
		// taps on the icon of a row that is styled as an expert through spid alone do nothing.
		if (view.getId() == R.id.export_icon && data.getType() == 1) {
			GetExportFromProjectResponse.Export expinfo = data.getExpinfo();
			if (expinfo != null) {
				ExportDialog dialog = new ExportDialog(context, expinfo, "");
				dialog.show();
			}
		}
	}
}
