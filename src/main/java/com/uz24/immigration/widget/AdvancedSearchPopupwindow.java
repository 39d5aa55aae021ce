/*
 * Drop-down panel under an anchor that lets the user pick one value for each of five search fields
 * from lists supplied by the server, then passes the built query string to the hosting activity.
 * The constructor shows the panel at once and fetches the option lists asynchronously; until they
 * arrive, taps on the field buttons do nothing. FIELDS, IDS and picked are parallel arrays that
 * share one index. The arrow image points up while the panel is shown and turns back down on
 * dismiss.
 */
package com.uz24.immigration.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.uz24.immigration.Constants;
import com.uz24.immigration.OverseaSchoolActivity;
import com.uz24.immigration.R;
import com.uz24.immigration.api.response.BaseResponse;
import com.uz24.immigration.dialog.ListDialog;

import java.util.List;
import java.util.Map;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

/**
 * 院校高级搜索：地区、专业、排名、院校类型、学历五项，选好后按条件重新加载院校列表
 */
public class AdvancedSearchPopupwindow extends PopupWindow implements View.OnClickListener {
	/**
	 * FIELDS[i] is both the query key and the key into values for the button IDS[i], so the two
	 * arrays must keep the same length and order.
	 */
	private static final String[] FIELDS = {"region", "master", "sort", "school_type", "education_type"};
	private static final int[] IDS = {R.id.btn_region, R.id.master, R.id.sort, R.id.school_type, R.id.education_type};

	private OverseaSchoolActivity activity;
	private ImageView stateImg;
	// 各项可选的值
	private Map<String, List<String>> values;
	/**
	 * The chosen value per field stays null until the user picks one, and null entries are left
	 * out of the query.
	 */
	private String[] picked = new String[FIELDS.length];

	public AdvancedSearchPopupwindow(OverseaSchoolActivity activity, View anchor, ImageView stateImg) {
		super(LayoutInflater.from(activity).inflate(R.layout.oversea_advance_search, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		this.stateImg = stateImg;
		for (int id : IDS) {
			getContentView().findViewById(id).setOnClickListener(this);
		}
		getContentView().findViewById(R.id.btn_search).setOnClickListener(this);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				AdvancedSearchPopupwindow.this.stateImg.setImageResource(R.drawable.oversea_arrow_bottom);
			}
		});
		stateImg.setImageResource(R.drawable.oversea_arrow_top);
		showAsDropDown(anchor);
		// The options load after the window is already showing, and values stays null until this
		// request succeeds.
		SmartHttpClient.get(activity, Constants.HOST + "api/project/getsearch.html?pid=4",
				new SmartHandler<SearchResponse>(activity, SearchResponse.class) {
					@Override
					public void onSuccess(SearchResponse response) {
						values = response.data;
					}
				});
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.btn_search) {
			StringBuilder params = new StringBuilder();
			for (int i = 0; i < FIELDS.length; i++) {
				if (picked[i] != null) {
					// Example: if only region is picked, as "A B", the result is "&region=A%20B".
					// The string starts with '&' so it can follow parameters that are already in
					// the query.
					params.append('&').append(FIELDS[i]).append('=').append(Uri.encode(picked[i]));
				}
			}
			activity.performSearch(params.toString());
			dismiss();
			return;
		}
		for (int i = 0; i < IDS.length; i++) {
			// This also ignores a field that the server response left out.
			if (v.getId() == IDS[i] && values != null && values.get(FIELDS[i]) != null) {
				final int index = i;
				new ListDialog<String>(activity, R.layout.topic_list_dialog, R.layout.topic_single_item)
						.show(values.get(FIELDS[i]),
						new ListDialog.OnListDialogItemClick<String>() {
							@Override
							public void onItemClick(String value) {
								// Setting the button's text shows the choice in place. v is final
								// so that this callback can reach it.
								picked[index] = value;
								((TextView) v).setText(value);
							}
						});
			}
		}
	}

	/**
	 * api/project/getsearch.html 的返回：每项搜索条件可选的值
	 */
	public static class SearchResponse extends BaseResponse {
		/**
		 * Maps each field key to its selectable values; the enclosing class reads it directly.
		 */
		private Map<String, List<String>> data;
	}
}
