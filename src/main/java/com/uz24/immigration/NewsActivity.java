/*
 * Runs a three-tab screen: a ViewPager of NewsFragment pages (arguments 1, 2 and 3), three tab
 * labels, and a sliding highlight bar. A tap on a tab and a swipe of the pager both go through
 * onClick. onClick animates the bar from startX to the tab's left edge, records the new startX,
 * and calls updateTab. updateTab marks the chosen label as selected and moves the pager only when
 * the stored position differs. The position field keeps the pager callback and the tab handling
 * from triggering each other again.
 */
package com.uz24.immigration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.uz24.immigration.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

import sdk.util.MoveBg;

public class NewsActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView tab0;
	private TextView tab1;
	private TextView tab2;
	/**
	 * Index of the selected tab. updateTab changes it before calling setCurrentItem, so the
	 * resulting onPageSelected sees i == position and does nothing.
	 */
	private int position = 0;

	int startX ;//滑块动画的起始X坐标，每次切换后更新
	/**
	 * Computed in onCreate as screen width / slide_num. For example, 1080 px gives 360, so tab 2's
	 * bar starts at x = 720.
	 */
	int avg_width =0;  //每个列表结构宽度
	int slide_num = 3; //滑动条个数
	private ImageView slideImg;
	private RelativeLayout slideLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		findViewById(R.id.back).setOnClickListener(this);
		tab0 = (TextView) findViewById(R.id.radio_button0);
		tab0.setOnClickListener(this);

		tab1 = (TextView) findViewById(R.id.radio_button1);
		tab1.setOnClickListener(this);
		tab2 = (TextView) findViewById(R.id.radio_button2);
		tab2.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.pager);

		NewsFragment newsFragment0 = new NewsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("arg", 1);
		newsFragment0.setArguments(bundle);
		// Order in mList is page order, and it must match the tab order used in onPageSelected and
		// onClick.
		mList.add(newsFragment0);

		NewsFragment newsFragment1 = new NewsFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("arg", 2);
		newsFragment1.setArguments(bundle1);
		mList.add(newsFragment1);
		
		NewsFragment newsFragment2 = new NewsFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("arg", 3);
		newsFragment2.setArguments(bundle2);
		mList.add(newsFragment2);

		viewPager.setAdapter(new ClassPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// 滑动翻页时，同步滑块和标签
				if (i != position) {
					// The array index equals the page index, so swiping to page 1 is handled like
					// a tap on tab1.
					onClick(new View[] {tab0, tab1, tab2}[i]);
				}
			}
		});
		
		slideLayout = (RelativeLayout) findViewById(R.id.slider_layout);
		slideImg = new ImageView(this);
		slideImg.setBackgroundColor(getResources().getColor(R.color.slide_color));
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		avg_width = screenWidth/slide_num;
		ViewGroup.LayoutParams layoutPpraams = new ViewGroup.LayoutParams(avg_width,ViewGroup.LayoutParams.MATCH_PARENT);
		slideLayout.addView(slideImg,layoutPpraams);
		// startX is still its default of 0 here, so the bar is placed at the first tab before
		// startX is set explicitly.
		MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
		startX = 0;
		// position is already 0, so this only marks tab0 as selected and does not move the pager.
		updateTab(R.id.radio_button0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.radio_button0:
			// Each case animates from the previous startX to the tab's left edge, then stores that
			// edge as the start for the next move.
			MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
			startX = 0;
			updateTab(v.getId());
			break;
		case R.id.radio_button1:
			MoveBg.moveFrontBg(slideImg, startX, avg_width, 0, 0);
			startX = avg_width * 1;
			updateTab(v.getId());
			break;
		case R.id.radio_button2:
			MoveBg.moveFrontBg(slideImg, startX, avg_width * 2, 0, 0);
			startX = avg_width * 2;
			updateTab(v.getId());
			break;
		default:
			break;
		}
	}

	public void updateTab(int id) {
		switch (id) {
		case R.id.radio_button0:
			tab0.setSelected(true);
			tab1.setSelected(false);
			tab2.setSelected(false);
			if (position != 0) {
				position = 0;
				togglePage(0);
			}
			break;
		case R.id.radio_button1:
			tab0.setSelected(false);
			tab1.setSelected(true);
			tab2.setSelected(false);
			if (position != 1) {
				position = 1;
				togglePage(1);
			}
			break;
		case R.id.radio_button2:
			tab0.setSelected(false);
			tab1.setSelected(false);
			tab2.setSelected(true);
			if (position != 2) {
				position = 2;
				togglePage(2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field, so only the pager changes here.
	 */
	public void togglePage(int position) {
		viewPager.setCurrentItem(position, true);
	}

	/**
	 * Filled in onCreate before the adapter is created, so the pager sees all three fragments.
	 */
	private List<Fragment> mList = new ArrayList<Fragment>();

	class ClassPagerAdapter extends FragmentPagerAdapter {
		FragmentManager fm;

		public ClassPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public int getCount() {
			// Both methods guard against a null or empty list.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mList != null && mList.size() != 0 ? mList.get(position)
					: null;
		}
	}
	
	@Override
	protected void onResume() {
		// Starts a page view here. onPause ends it under the same page-name string, so the two
		// strings must stay identical.
		FrontiaStatistics statistics = FrontiaStatistics
				.newInstance(this);
		statistics.pageviewStart(NewsActivity.this, "专家问答");
		super.onResume();
	}

	@Override
	protected void onPause() {
		FrontiaStatistics statistics = FrontiaStatistics
				.newInstance(this);
		statistics.pageviewEnd(NewsActivity.this, "专家问答");
		super.onPause();
	}
}
