/*
 * Feeds a paged list on a project detail screen: position 0 is a header with the project title,
 * three tag lines and a favourite button, and each later position renders one ExpandItem from the
 * inherited objects list as a collapsible section. Sections of type 1 show up to four exports,
 * which arrive later through updateExportViewContent; that method stores the list and triggers a
 * rebind that fills the icon slots. Taps on the favourite button or an export icon come back to
 * onClick. If USER_ID is empty, onClick sends the user to LoginActivity; otherwise it posts an
 * add-favourite request or opens an ExportDialog.
 */
package com.uz24.immigration.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.loopj.android.http.RequestParams;
import com.uz24.immigration.Constants;
import com.uz24.immigration.LoginActivity;
import com.uz24.immigration.MyApplication;
import com.uz24.immigration.ProjectInfoActivity;
import com.uz24.immigration.R;
import com.uz24.immigration.api.response.BaseResponse;
import com.uz24.immigration.api.response.GetExportFromProjectResponse;
import com.uz24.immigration.api.response.GetProjectInfoResponse;
import com.uz24.immigration.dialog.ExportDialog;
import com.uz24.immigration.dialog.SimpleTextDialog;

import java.util.List;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.page.PageAdapter;
import sdk.widget.ScreenImageView;

public class ProjectItemAdapter extends PageAdapter<ProjectInfoActivity.ExpandItem> implements
		View.OnClickListener {
	private Activity context;
	/**
	 * Position of the most recently tapped section, set by both toggle listeners.
	 */
	private int positionExpand = 0;
	/**
	 * True when the latest toggle tap opened its section and false when it closed it.
	 */
	public boolean needExpand = false;
	/**
	 * Name and icon slots of the most recently bound type-1 row; updateexportContent writes into
	 * whichever row these point to, so they must be looked up before it runs.
	 */
	private TextView export0;
	private TextView export1;
	private TextView export2;
	private TextView export3;
	private NetworkImageView export_icon0;
	private NetworkImageView export_icon1;
	private NetworkImageView export_icon2;
	private NetworkImageView export_icon3;
	/**
	 * Vertical image container of the most recently bound non-header row.
	 */
	private LinearLayout images_v;
	GetProjectInfoResponse.ProjectInfo project;
	private List<GetExportFromProjectResponse.Export> exports;

	public ProjectItemAdapter(
			Activity context,
			List<ProjectInfoActivity.ExpandItem> objects,
			GetProjectInfoResponse.ProjectInfo project) {
		this.context = context;
		this.project = project;
		// A null or empty list leaves the inherited objects field as it was.
		if (objects != null && objects.size() != 0)
			this.objects = objects;
	}

	@Override
	public View getItemView(final int position, View view, ViewGroup parent) {
		// The view argument is never reused: each call inflates a fresh layout with a null parent
		// and returns it.
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (position == 0) {
			view = inflate.inflate(R.layout.activity_project_info_header, null);
			view.findViewById(R.id.btn_add_favor).setOnClickListener(this);
			TextView title = (TextView) view
					.findViewById(R.id.title);
			TextView region = (TextView) view
					.findViewById(R.id.region);
			TextView period = (TextView) view
					.findViewById(R.id.period);
			TextView vast = (TextView) view
					.findViewById(R.id.vast);
			title.setText(project.getTitle());
			// Each tag line is set only when that tag exists, joining title and value with a
			// full-width colon, so title A and value B give "A：B"; a missing tag leaves the
			// layout's default text.
			if(project.getTag1() != null){
				region.setText(project.getTag1().getTitle() + "："
						+ project.getTag1().getValue());
			}
			if(project.getTag2() != null){
				vast.setText(project.getTag2().getTitle() + "："
						+ project.getTag2().getValue());
			}
			if(project.getTag3() != null){
				period.setText(project.getTag3().getTitle() + "："
						+ project.getTag3().getValue());
			}
			// set the tag of the clickable item (header)
			final View expandView = view.findViewById(R.id.expand);
			ItemView itemView = new ItemView();
			itemView.position = position;
			itemView.expandView = expandView;

			// The ItemView tag tells the shared toggle logic which section view to show or hide.
			view.findViewById(R.id.expand_title).setTag(itemView);
			view.findViewById(R.id.expand_title).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ItemView itemView = (ItemView) v.getTag();
							positionExpand = itemView.position;
							// Tapping flips the section between GONE and VISIBLE; the state lives
							// only on this inflated view, so it is lost when the row is inflated
							// again.
							if (itemView.expandView.getVisibility() == View.GONE) {
								itemView.expandView.setVisibility(View.VISIBLE);
								needExpand = true;
							} else {
								itemView.expandView.setVisibility(View.GONE);
								needExpand = false;
							}
						}
					});
		} else {
			view = inflate.inflate(R.layout.expand_item, null);

			final TextView title = (TextView) view
					.findViewById(R.id.expandable_toggle_button);
			final TextView content = (TextView) view.findViewById(R.id.content);
			LinearLayout images_h = (LinearLayout) view
					.findViewById(R.id.images_h);
			images_v = (LinearLayout) view.findViewById(R.id.images_v);
			final View expandView = view.findViewById(R.id.expandable);

			// set the tag of the clickable item (header)
			ItemView itemView = new ItemView();
			itemView.position = position;
			itemView.expandView = expandView;
			title.setTag(itemView);

			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ItemView itemView = (ItemView) v.getTag();
					positionExpand = itemView.position;
					if (itemView.expandView.getVisibility() == View.GONE) {
						itemView.expandView.setVisibility(View.VISIBLE);
						needExpand = true;
					} else {
						itemView.expandView.setVisibility(View.GONE);
						needExpand = false;
					}
				}
			});
			// Non-header positions index the inherited objects list directly, so entry 0 of that
			// list is never bound here and the list must be at least as long as the largest
			// position requested.
			ProjectInfoActivity.ExpandItem item = objects.get(position);
			// 1. bind content
			title.setText(item.title);
			// type selects the content: 0 is plain text, 1 the four export slots, 2 text followed
			// by a vertical column of images; any other value leaves the layout's default
			// visibility.
			if (item.type == 0) {// text
				content.setText(item.content);
				content.setVisibility(View.VISIBLE);
				images_h.setVisibility(View.GONE);
				images_v.setVisibility(View.GONE);
			} else if (item.type == 1) {// 横向 图片 text

				content.setVisibility(View.GONE);
				images_h.setVisibility(View.VISIBLE);
				images_v.setVisibility(View.GONE);
				export_icon0 = (NetworkImageView) images_h
						.findViewById(R.id.export_icon_0);
				export_icon1 = (NetworkImageView) images_h
						.findViewById(R.id.export_icon_1);
				export_icon2 = (NetworkImageView) images_h
						.findViewById(R.id.export_icon_2);
				export_icon3 = (NetworkImageView) images_h
						.findViewById(R.id.export_icon_3);
				export0 = (TextView) images_h.findViewById(R.id.export_name_0);
				export1 = (TextView) images_h.findViewById(R.id.export_name_1);
				export2 = (TextView) images_h.findViewById(R.id.export_name_2);
				export3 = (TextView) images_h.findViewById(R.id.export_name_3);
				// Exports may arrive after the first bind; until updateExportViewContent supplies
				// them the slots keep their layout defaults.
				if (exports != null) {
					updateexportContent();
				}

			} else if (item.type == 2) {// 纵向 text 图片
				content.setText(item.content);
				content.setVisibility(View.VISIBLE);
				images_h.setVisibility(View.GONE);
				images_v.setVisibility(View.VISIBLE);
				images_v.removeAllViews();
				if(item.imgs != null){
					for(String url : item.imgs){
						// One ScreenImageView per URL, added in list order, with 5-pixel top and
						// bottom margins.
						final ScreenImageView imageView = new ScreenImageView(context);
						// Each image spans the width and keeps its own height.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 5, 0, 5);
						imageView.setLayoutParams(params);
						images_v.addView(imageView);
						ImageLoader imageLoader = MyApplication.getImageLoader();
						// Requests go through the shared application ImageLoader; a failure shows
						// the default_info drawable as background instead.
						imageLoader.get(url, new ImageLoader.ImageListener(){

							@SuppressLint("NewApi")
							@Override
							public void onResponse(ImageLoader.ImageContainer response,
									boolean isImmediate) {
								// Volley can call this first with isImmediate true and a null
								// bitmap when the image is not cached, then again with the loaded
								// bitmap.
								Bitmap bitmap = response.getBitmap();
								if(imageView != null){
									imageView.setBitmap(bitmap);
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								if(imageView != null){
									imageView.setBackgroundResource(R.drawable.default_info);
								}
							}
							
						});
					}
				}
			}
		}

		return view;
	}

	/**
	 * Stores the export list and asks for a rebind; getItemView then calls updateexportContent
	 * while binding a type-1 row.
	 */
	public void updateExportViewContent(List<GetExportFromProjectResponse.Export> exports) {
		this.exports = exports;
		notifyDataSetChanged();
	}

	public void updateexportContent() {
		// Index 0 of exports is skipped, so entries 1 to 4 fill slots 0 to 3. Five or more entries
		// fill all four slots. With three entries, i takes 1 and 2, filling slots 0 and 1 and
		// leaving slots 2 and 3 as the layout had them. One entry or none fills nothing.
		if (exports.size() > 1) {
			for (int i = 1; i < exports.size() && i < 5; i++) {
				if (i == 1) {
					export_icon0.setDefaultImageResId(R.drawable.user_default_logo);
					export_icon0.setImageUrl(exports.get(i).getImg(),
							MyApplication.getImageLoader());
					export0.setText(exports.get(i).getTitle());
					export_icon0.setVisibility(View.VISIBLE);
					export0.setVisibility(View.VISIBLE);
					// The Export rides on the icon's tag so onClick can hand it to ExportDialog.
					export_icon0.setTag(exports.get(i));
					export_icon0.setOnClickListener(this);
				} else if (i == 2) {
					export_icon1.setDefaultImageResId(R.drawable.user_default_logo);
					export_icon1.setImageUrl(exports.get(i).getImg(),
							MyApplication.getImageLoader());
					export1.setText(exports.get(i).getTitle());
					export_icon1.setVisibility(View.VISIBLE);
					export1.setVisibility(View.VISIBLE);
					export_icon1.setTag(exports.get(i));
					export_icon1.setOnClickListener(this);
				} else if (i == 3) {
					export_icon2.setDefaultImageResId(R.drawable.user_default_logo);
					export_icon2.setImageUrl(exports.get(i).getImg(),
							MyApplication.getImageLoader());
					export2.setText(exports.get(i).getTitle());
					export_icon2.setVisibility(View.VISIBLE);
					export2.setVisibility(View.VISIBLE);
					export_icon2.setTag(exports.get(i));
					export_icon2.setOnClickListener(this);
				}else if (i == 4) {
					export_icon3.setDefaultImageResId(R.drawable.user_default_logo);
					export_icon3.setImageUrl(exports.get(i).getImg(),
							MyApplication.getImageLoader());
					export3.setText(exports.get(i).getTitle());
					export_icon3.setVisibility(View.VISIBLE);
					export3.setVisibility(View.VISIBLE);
					export_icon3.setTag(exports.get(i));
					export_icon3.setOnClickListener(this);
				}
			}
		}
	}

	/**
	 * Sets the text and, once the image loads, places it above the text as a compound drawable; a
	 * load failure puts user_default_logo there instead.
	 */
	public void setTextView(final TextView textView, String url,
			final String text) {
		textView.setText(text);
		ImageLoader imageLoader = MyApplication.getImageLoader();

		imageLoader.get(url, new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

				Bitmap bitmap = response.getBitmap();
				Drawable draw = new BitmapDrawable(bitmap);
				// setCompoundDrawables draws a drawable only within its bounds, so the bounds are
				// set to its minimum size first.
				draw.setBounds(0, 0, draw.getMinimumWidth(),
						draw.getMinimumHeight());
				textView.setCompoundDrawables(null, draw, null, null); 
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Drawable draw = context.getResources().getDrawable(R.drawable.user_default_logo);
				
				draw.setBounds(0, 0, draw.getMinimumWidth(),
						draw.getMinimumHeight());
				textView.setCompoundDrawables(null, draw, null, null); 
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view is treated as an export icon, whose tag holds the Export set in
		// updateexportContent.
		if (v.getId() == R.id.btn_add_favor) {
			invokeAddFav();
		} else {
			GetExportFromProjectResponse.Export export = (GetExportFromProjectResponse.Export) v.getTag();
			// A null or empty USER_ID counts as signed out, so LoginActivity opens in
			// MODE_FROM_OTHER instead of the dialog.
			if (Constants.USER_ID == null || Constants.USER_ID.equals("")) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("mode", LoginActivity.MODE_FROM_OTHER);
				context.startActivity(intent);
			} else {
				ExportDialog dialog = new ExportDialog(context, export, "");
				dialog.show();
			}
		}

	}

	/**
	 * Uses the same signed-out check as onClick; otherwise posts the user id, CODE and project id,
	 * and on success shows the server's message in a SimpleTextDialog.
	 */
	private void invokeAddFav() {
		if (Constants.USER_ID == null || Constants.USER_ID.equals("")) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("mode", LoginActivity.MODE_FROM_OTHER);
			context.startActivity(intent);
		} else {
			String url = Constants.HOST + "api/user/addfav.html";
			RequestParams params = new RequestParams();
			params.put("uid", Constants.USER_ID);
			params.put("code", Constants.CODE);
			params.put("pid", project.getId());
			SmartHttpClient.post(context, url, params,
					new SmartHandler<BaseResponse>(context, BaseResponse.class) {

						@Override
						public void onSuccess(BaseResponse response) {
							SimpleTextDialog dialog = new SimpleTextDialog(
									context, response.getMsg());
							dialog.show();
						}
					});
		}
	}

	/**
	 * Tag attached to a tappable section header: the row position and the view to show or hide.
	 */
	public static class ItemView {
		int position;
		View expandView;
	}
}
