/*
 * Shows the chosen subcategories in topic_single_item rows; each row shows SortClass.toString,
 * which is the subcategory title.
 */
package com.uz24.immigration.adapter;

import android.app.Activity;

import com.uz24.immigration.R;
import com.uz24.immigration.api.response.model.TopicCategory;

import java.util.List;

/**
 * 分类题中已选的小类，行布局与单选题相同
 */
public class TopicCategoryResultAdapter extends SimpleTextAdapter<TopicCategory.SortClass> {
	public boolean selectMode = true;

	public TopicCategoryResultAdapter(Activity activity, List<TopicCategory.SortClass> arrays) {
		super(activity, arrays, R.layout.topic_single_item);
	}
}
