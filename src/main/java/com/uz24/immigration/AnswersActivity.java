/*
 * Holds three AnswerFragment pages in a ViewPager, one per question category, with a row of tabs
 * and a sliding bar under them. Tab clicks and page swipes both lead to updateTab, which moves the
 * bar, marks the selected tab and moves the pager. The search box saves its text in title and
 * reloads each fragment whose view exists.
 */
package com.uz24.immigration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uz24.immigration.fragment.AnswerFragment;

import java.util.ArrayList;
import java.util.List;

import sdk.util.DeviceUtil;
import sdk.util.MoveBg;

/**
 * 专家问答：移民、留学、置业三个分类的提问，可按标题搜索
 */
public class AnswersActivity extends FragmentActivity implements View.OnClickListener {

	// 搜索的标题，AnswerFragment 请求时带上
	public String title = "";

	private ViewPager viewPager;
	private TextView[] tabs = new TextView[3];
	private ImageView slideImg;
	/**
	 * Left edge of the bar in pixels after the last updateTab; the next move starts from here.
	 */
	int startX;
	/**
	 * Width of one tab and of the bar: screen width divided by the tab count, e.g. 1080 / 3 = 360.
	 */
	int avg_width = 0;
	private List<AnswerFragment> mList = new ArrayList<AnswerFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answers);
		findViewById(R.id.back).setOnClickListener(this);
		int[] ids = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2};
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = (TextView) findViewById(ids[i]);
			// The tag holds the tab index, which onClick casts back to Integer.
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(this);
			AnswerFragment fragment = new AnswerFragment();
			Bundle bundle = new Bundle();
			// The argument i + 1 gives the categories 1, 2 and 3 in tab order.
			bundle.putInt("arg", i + 1);
			fragment.setArguments(bundle);
			mList.add(fragment);
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mList.get(position);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// A page change caused by updateTab finds its tab already selected and skips a
				// second bar move; swipes still update the tabs.
				if (!tabs[i].isSelected()) {
					updateTab(i);
				}
			}
		});

		RelativeLayout slideLayout = (RelativeLayout) findViewById(R.id.slider_layout);
		slideImg = new ImageView(this);
		slideImg.setBackgroundColor(getResources().getColor(R.color.slide_color));
		avg_width = getWindowManager().getDefaultDisplay().getWidth() / tabs.length;
		slideLayout.addView(slideImg, new ViewGroup.LayoutParams(avg_width, ViewGroup.LayoutParams.MATCH_PARENT));
		// This runs after the pager and the bar exist, because updateTab uses both; it puts the
		// bar under the first tab.
		updateTab(0);

		EditText search = (EditText) findViewById(R.id.search);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				DeviceUtil.hideKeyBoard(v, AnswersActivity.this);
				title = v.getText().toString().trim();
				for (AnswerFragment fragment : mList) {
					// Fragments whose views have not been created yet are skipped.
					if (fragment.getView() != null) {
						fragment.load(true, false);
					}
				}
				// Returning true consumes every editor action, including Enter key events.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else {
			updateTab((Integer) v.getTag());
		}
	}

	private void updateTab(int position) {
		// Moves the bar with MoveBg from startX to the new tab's left edge, e.g. from 0 to 720
		// when going to tab 2 with 360-pixel tabs.
		MoveBg.moveFrontBg(slideImg, startX, avg_width * position, 0, 0);
		startX = avg_width * position;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
		viewPager.setCurrentItem(position, true);
	}
}
