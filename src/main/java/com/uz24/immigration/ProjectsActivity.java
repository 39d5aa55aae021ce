/*
 * Shows a three-tab pager of ImmiProjectFragment pages for one pid taken from the launching
 * intent, with a colored slider bar under the tabs. Tab taps and page swipes both go through
 * onClick, which hands MoveBg the slider's old and new x and then calls updateTab. updateTab marks
 * the chosen tab selected and moves the pager only when the stored position changes. That shared
 * position field is what stops a swipe from re-triggering itself. onResume and onPause bracket a
 * statistics page view whose label depends on pid.
 */
package com.uz24.immigration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.uz24.immigration.fragment.ImmiProjectFragment;

import java.util.ArrayList;
import java.util.List;

import sdk.util.MoveBg;

public class ProjectsActivity extends FragmentActivity implements View.OnClickListener{

	private ImageView slideImg;
	private RelativeLayout slideLayout;
	/**
	 * Current left x of the slider in pixels; each move passes it as the start and then replaces
	 * it with the target, so it must match where the slider last went.
	 */
	int startX;
	
	private TextView titleText;
	
	private ViewPager viewPager;
	/**
	 * Index of the page the tabs consider showing; updateTab writes it before paging, and the page
	 * listener compares against it to tell swipes from tab-driven changes.
	 */
	private int position = 0;
	
	/**
	 * Width of one tab slot and of the slider: screen width divided by slide_num, set in onCreate.
	 */
	int avg_width = 0;
	int slide_num = 3;
	
	public String pid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projects_);
		
		titleText = (TextView)findViewById(R.id.title);
		// The extra is read as an int and turned into a string, so with no extra the default gives
		// "7". Only "4" changes the title here, and only "4" and "7" are tracked in onResume and
		// onPause.
		pid = String.valueOf(this.getIntent().getIntExtra("pid", 7));
		if(pid.equals("4")){
			titleText.setText(R.string.l_title_school);
		}
		
		this.findViewById(R.id.back).setOnClickListener(this);
		tab0 = (TextView)this.findViewById(R.id.radio_button0);
		tab0.setOnClickListener(this);
		tab1 = (TextView)this.findViewById(R.id.radio_button1);
		tab1.setOnClickListener(this);
		tab2 = (TextView)this.findViewById(R.id.radio_button2);
		tab2.setOnClickListener(this);
	
		viewPager = (ViewPager)findViewById(R.id.pager);
		// The three fragments share the same pid and differ only in arg 1, 2 or 3, which lines up
		// with page index 0, 1 or 2 and with tab0, tab1 and tab2.
		ImmiProjectFragment projectFragment0 = new ImmiProjectFragment();
		Bundle data0 = new Bundle();
		data0.putInt("arg", 1);
		data0.putString("pid", pid);
		projectFragment0.setArguments(data0);
		mList.add(projectFragment0);
		ImmiProjectFragment projectFragment1 = new ImmiProjectFragment();
		Bundle data1 = new Bundle();
		data1.putInt("arg", 2);
		data1.putString("pid", pid);
		projectFragment1.setArguments(data1);
		mList.add(projectFragment1);
		ImmiProjectFragment projectFragment2 = new ImmiProjectFragment();
		Bundle data2 = new Bundle();
		data2.putInt("arg", 3);
		data2.putString("pid", pid);
		projectFragment2.setArguments(data2);
		mList.add(projectFragment2);
		
		viewPager.setAdapter(new ClassPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// 滑动翻页时，同步滑块和标签
				if (i != position) {
					// Picks the tab view at the swiped index and reuses the tap path, so the
					// slider and selection follow the swipe. updateTab sets position to i before
					// calling setCurrentItem, so any page event that call raises sees i ==
					// position and stops here.
					onClick(new View[] {tab0, tab1, tab2}[i]);
				}
			}
		});
		
	    slideLayout = (RelativeLayout) findViewById(R.id.slider_layout);
	    slideImg = new ImageView(this);
	    slideImg.setBackgroundColor(getResources().getColor(R.color.slide_color));
	    WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Example: a 1080-pixel-wide display gives 360, so the slider covers 0–360, 360–720 or
        // 720–1080.
        avg_width = width/slide_num;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(avg_width, ViewGroup.LayoutParams.MATCH_PARENT);
	    slideLayout.addView(slideImg, lp);
	    // startX is still 0 here, so the slider goes from the left edge to the middle slot, and
	    // startX is then set to match.
	    MoveBg.moveFrontBg(slideImg, startX, avg_width, 0, 0);
	    startX = avg_width;
	    // Opens on the middle tab: position starts at 0, so updateTab sees a change, sets it to 1
	    // and moves the pager to page 1.
	    updateTab(R.id.radio_button1);
	}
	
	//滑动动画
	@Override
	public void onClick(View v) {
		// Each tab case sends the slider from startX to its slot's left x (0, avg_width or
		// 2×avg_width), records that x, then lets updateTab sync selection and page.
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.radio_button0:
				MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
				startX =  0;
				updateTab(v.getId());
				break;
			case R.id.radio_button1:
				MoveBg.moveFrontBg(slideImg, startX, avg_width, 0, 0);
				startX =  avg_width;
				updateTab(v.getId());
				break;
			case R.id.radio_button2:
				MoveBg.moveFrontBg(slideImg, startX, avg_width*2, 0, 0);
				startX = avg_width*2 ;
				updateTab(v.getId());
				break;
		}
	}
	
	
	private TextView tab0;
	private TextView tab1;
	private TextView tab2;
	
	/**
	 * Ids other than the three tabs change nothing. The position check keeps a swipe, which has
	 * already moved the pager, from moving it again.
	 */
	public void updateTab(int id){
		switch (id) {
			case R.id.radio_button0:
				tab0.setSelected(true);
				tab1.setSelected(false);
				tab2.setSelected(false);
				
				if (position != 0) {
					position = 0;
					togglePage(position);
				}
				break;
			case R.id.radio_button1:
				tab0.setSelected(false);
				tab1.setSelected(true);
				tab2.setSelected(false);
				
				if (position != 1) {
					position = 1;
					togglePage(position);
				}
				break;
			case R.id.radio_button2:
				tab0.setSelected(false);
				tab1.setSelected(false);
				tab2.setSelected(true);
				
				if (position != 2) {
					position = 2;
					togglePage(position);
				}
				break;
		}
	}

	public void togglePage(int position) {
		viewPager.setCurrentItem(position, true);
	}
			
	/**
	 * Pages in display order, built once in onCreate and read by the adapter by index.
	 */
	private List<Fragment> mList = new ArrayList<Fragment>();
		
	/**
	 * Serves the prebuilt fragments from mList rather than creating new ones in getItem.
	 */
	class ClassPagerAdapter extends FragmentStatePagerAdapter {
 		FragmentManager fm;
		
		public ClassPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null only for an empty list; otherwise the page index maps straight to
			// mList.
			return mList == null || mList.size() == 0 ? null : mList.get(position);
			
		}
	}
	
	@Override
	protected void onResume() {
		// The page view starts before super.onResume and ends in onPause under the same pid test;
		// pids other than 4 and 7 record nothing.
		if(pid.equals("4")){
			FrontiaStatistics.newInstance(this).pageviewStart(this, "留学校园库");
		}else if(pid.equals("7")){
			FrontiaStatistics.newInstance(this).pageviewStart(this, "移民项目");
		}
		super.onResume();
	};
	
	@Override
	protected void onPause() {
		if(pid.equals("4")){
			FrontiaStatistics.newInstance(this).pageviewEnd(this, "留学校园库");
		}else if(pid.equals("7")){
			FrontiaStatistics.newInstance(this).pageviewEnd(this, "移民项目");
		}
		super.onPause();
		
	}
}
