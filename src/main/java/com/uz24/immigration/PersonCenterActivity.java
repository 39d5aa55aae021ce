/*
 * Personal center with three tabs, backed by MyEvualateResult, MyQAFragment and MyFavorFragment
 * pages in a ViewPager, plus a slider bar under the tabs and actions to change the password or log
 * out. Tab taps and page swipes share one path. onClick animates the slider from startX to the
 * tab's offset, then calls updateTab, which marks the tab, stores position and turns the pager. A
 * swipe calls onClick only when the page differs from position, because setCurrentItem fires
 * onPageSelected again with the same index. Logout asks for confirmation, then clears the saved
 * user fields.
 */
package com.uz24.immigration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.uz24.immigration.api.response.GetExportFromProjectResponse;
import com.uz24.immigration.dialog.PickDialog;
import com.uz24.immigration.fragment.MyEvualateResult;
import com.uz24.immigration.fragment.MyFavorFragment;
import com.uz24.immigration.fragment.MyQAFragment;
import com.uz24.immigration.uitl.AppUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.util.DeviceUtil;
import sdk.util.MoveBg;
import sdk.util.SharedPreferencesUtil;

public class PersonCenterActivity extends FragmentActivity implements View.OnClickListener {
	
	private ViewPager viewPager;
	private TextView tab0,tab1,tab2;
	private RelativeLayout slideLayout;
	private ImageView slideImg;
	/**
	 * Index of the selected page; onPageSelected compares against it so a page change made by
	 * updateTab does not run onClick a second time.
	 */
	private int position=0;
	/**
	 * Left edge of the slider in pixels, used as the start of the next animation. After any tab
	 * change it is 0, avg_width or 2 * avg_width.
	 */
	int startX;
	/**
	 * avg_width is the screen width split into slide_num parts, and slide_num must equal the tab
	 * count. For example, a 1080 px screen gives 360, so the slider sits at 0, 360 or 720.
	 */
	int avg_width=0, slide_num = 3;
	private List<Fragment> mList = new ArrayList<Fragment>();
	public GetExportFromProjectResponse.Export export=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);
		findViewById(R.id.back).setOnClickListener(this);
		tab0 = (TextView) findViewById(R.id.radio_button0);
		tab0.setOnClickListener(this);
		tab1 = (TextView) findViewById(R.id.radio_button1);
		tab1.setOnClickListener(this);
		tab2 = (TextView) findViewById(R.id.radio_button2);
		tab2.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.pager);

		MyEvualateResult resultFragment = new MyEvualateResult();
		mList.add(resultFragment);
		MyQAFragment qaFragment = new MyQAFragment();
		mList.add(qaFragment);
		MyFavorFragment favorFragment = new MyFavorFragment();
		mList.add(favorFragment);
		viewPager.setAdapter(new ClassPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// 滑动翻页时，同步滑块和标签
				if (i != position) {
					// The array order must match mList, so page i maps to tab i.
					onClick(new View[] {tab0, tab1, tab2}[i]);
				}
			}
		});

		slideLayout = (RelativeLayout) findViewById(R.id.slider_layout);
		slideImg = new ImageView(this);
		slideImg.setBackgroundColor(getResources().getColor(R.color.slide_color));
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Integer division; any leftover pixels at the right edge are not covered.
		avg_width = screenWidth/slide_num;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(avg_width, ViewGroup.LayoutParams.MATCH_PARENT);
		slideLayout.addView(slideImg,params);
		// startX is still its default 0 here, so the slider animates from the left edge to the
		// second tab before startX is set.
		MoveBg.moveFrontBg(slideImg, startX, avg_width, 0, 0);
		
		startX = avg_width * 1;
		// The screen opens on the middle tab.
		updateTab(R.id.radio_button1);
		
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.modify_pwd).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any click, including a simulated one from a swipe, hides the soft keyboard first.
		DeviceUtil.hideKeyBoard(v, this);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.radio_button0:
			// The animation must read the old startX, so startX is updated only afterwards.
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
		case R.id.modify_pwd:
			startActivity(new Intent(this,ModifyPwActivity.class));
			break;
		case R.id.logout:
			// Only the right button acts; the left listener is empty.
			PickDialog dialog = new PickDialog(this, null, "是否退出当前账户?");
			dialog.setListener(new PickDialog.OnDialogPickListener() {
				
				@Override
				public void onRightClick(View v) {
					logout();
				}
				
				@Override
				public void onLeftClick(View v) {
				}
			});
			dialog.show();
			break;
		}
	}

	/**
	 * Both the in-memory Constants and the stored preferences are emptied. An empty USER_ID counts
	 * as logged out elsewhere, for example in ProjectInfoActivity's apply check.
	 */
	private void logout() {
		Constants.USER_ID="";
		Constants.CODE="";
		Constants.USER_NAME="";
		SharedPreferencesUtil.set(this, "user_id", "");
		SharedPreferencesUtil.set(this, "code", "");
		SharedPreferencesUtil.set(this, "user_name", "");
		finish();
	}


	public void updateTab(int rId) {
		switch (rId) {
		
			case R.id.radio_button0:
				tab0.setSelected(true);
				tab1.setSelected(false);
				tab2.setSelected(false);
				position = 0;
				togglePage(position);
				break;
				
			case R.id.radio_button1:
				tab0.setSelected(false);
				tab1.setSelected(true);
				tab2.setSelected(false);
				position = 1;
				togglePage(position);
				break;
				
			case R.id.radio_button2:
				tab0.setSelected(false);
				tab1.setSelected(false);
				tab2.setSelected(true);
				position = 2;
				togglePage(position);
				break;
		}
	}
	
	public void togglePage(int position) {
		// Smooth scrolling fires onPageSelected, which returns at once because position already
		// matches.
		viewPager.setCurrentItem(position, true);
	}
	
	/**
	 * Serves the fragment instances held in mList, in tab order.
	 */
	class ClassPagerAdapter extends FragmentStatePagerAdapter {

		FragmentManager fm;
		public ClassPagerAdapter(FragmentManager fragmentmanager) {
			super(fragmentmanager);
			fm = fragmentmanager;
		}

		@Override
		public int getCount() {

			return mList == null ? 0 : mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// An empty list yields null, though getCount then reports zero pages.
			return (mList != null && mList.size() != 0) ? mList.get(position) : null;
		}
	}
	
	@Override
	protected void onResume() {
		FrontiaStatistics.newInstance(this).pageviewStart(this, "个人中心");
		// An empty project id is passed, unlike ProjectInfoActivity, which passes its pid.
		AppUtil.registerCallLog(this, "", export);
		super.onResume();
	}
	@Override
	protected void onPause() {
		FrontiaStatistics.newInstance(this).pageviewEnd(this, "个人中心");
		super.onPause();
	}
}
