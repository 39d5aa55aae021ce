/*
 * Displays an evaluation result taken from the PostAppraiseResponse.Data held in ModelSingle. The
 * first character of its title becomes the score and the rest becomes the description, and the
 * three tab labels depend on the project id. Three ProjectFragments, which differ only in their
 * "arg" value, are hosted in a ViewPager. The tabs, a sliding indicator one third of the screen
 * wide, and the pager are kept in step through a shared position index. Tab clicks move the
 * indicator and select a page, and swipes are routed back through onClick. The screen opens on the
 * middle tab.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.uz24.immigration.api.response.PostAppraiseResponse;
import com.uz24.immigration.fragment.ProjectFragment;

import java.util.ArrayList;
import java.util.List;

import sdk.util.MoveBg;

public class EvaluateResultActivity extends FragmentActivity implements
		View.OnClickListener {

	private TextView textScore;
	private TextView textDes;
	private TextView btnCheckResult;

	private TextView tab0;
	private TextView tab1;
	private TextView tab2;

	private RelativeLayout slideLayout;
	private ImageView slideImg;
	
	private ViewPager viewPager;
	/**
	 * Index of the current page, 0 to 2. updateTab scrolls the pager only when this differs, and
	 * onPageSelected calls onClick only when it differs, so the two paths do not re-trigger each
	 * other.
	 */
	private int position=0;

	/**
	 * Current left offset of the indicator in pixels. It is passed to MoveBg as the start point
	 * and then set to the target.
	 */
	int startX;
	/**
	 * Screen width divided by slide_num; for example, 1080 / 3 = 360, so the tab origins are 0,
	 * 360 and 720.
	 */
	int avg_width = 0;
	int slide_num = 3;

	private List<Fragment> mList = new ArrayList<Fragment>();

	public static final int MODE_STATE_EV = 0;
	public static final int MODE_STATE_PERSION_CENTER = 1;

	private int state = MODE_STATE_EV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_evaluate_result);
		super.onCreate(savedInstanceState);

		findViewById(R.id.back).setOnClickListener(this);

		tab0 = (TextView) findViewById(R.id.radio_button0);
		tab0.setOnClickListener(this);

		tab1 = (TextView) findViewById(R.id.radio_button1);
		tab1.setOnClickListener(this);

		tab2 = (TextView) findViewById(R.id.radio_button2);
		tab2.setOnClickListener(this);

		state = getIntent().getIntExtra("state", MODE_STATE_EV);

		// Runs after the tab views are looked up, because it may set their labels.
		updateContent();

		// viewPager
		viewPager = (ViewPager) findViewById(R.id.pager);

		// 初始化界面
		initView();

		// The adapter is attached only after initView has filled mList, so getCount sees all three
		// fragments.
		viewPager.setAdapter(new ClassPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// 滑动翻页时，同步滑块和标签
				if (i != position) {
					// Maps the swiped page to its tab view. onClick moves the indicator, and
					// updateTab then sets position to i without scrolling the pager again.
					onClick(new View[] {tab0, tab1, tab2}[i]);
				}
			}
		});

		slideLayout = (RelativeLayout) findViewById(R.id.slider_layout);
		slideImg = new ImageView(this);
		slideImg.setBackgroundColor(getResources().getColor(
				R.color.slide_color));

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		avg_width = screenWidth / slide_num;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(avg_width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		slideLayout.addView(slideImg, params);

		// startX is still 0 here, so the indicator moves from 0 to the middle tab's origin, which
		// is then recorded.
		MoveBg.moveFrontBg(slideImg, startX, avg_width, 0, 0);
		startX = avg_width * 1;

		// position starts at 0, so this marks tab1 selected and scrolls the pager to page 1.
		updateTab(R.id.radio_button1);

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// rid stays empty when ModelSingle holds no data. pid comes from Constants.PID.
		String rid = "";
		String pid = Constants.PID + "";
		PostAppraiseResponse.Data data = (PostAppraiseResponse.Data) ModelSingle.getInstance().getObject();
		if (data != null) {
			rid = data.getId();
		}
		
		// Pages 0, 1 and 2 receive arg 1, 2 and 3 with the same rid and pid.
		ProjectFragment projectFragment0 = new ProjectFragment();
		Bundle args0 = new Bundle();  
		args0.putInt("arg", 1);  
		args0.putString("rid",rid);
		args0.putString("pid",pid);
		projectFragment0.setArguments(args0);  
		mList.add(projectFragment0);

		ProjectFragment projectFragment1 = new ProjectFragment();
		Bundle args1 = new Bundle();  
		args1.putInt("arg", 2);
		args1.putString("rid",rid);
		args1.putString("pid",pid);
		projectFragment1.setArguments(args1);  
		mList.add(projectFragment1);

		ProjectFragment projectFragment2 = new ProjectFragment();
		Bundle args2 = new Bundle();  
		args2.putInt("arg", 3);
		args2.putString("rid",rid);
		args2.putString("pid",pid);
		projectFragment2.setArguments(args2);  
		mList.add(projectFragment2);
	}

	public void updateContent() {
		textScore = (TextView) findViewById(R.id.score);
		textDes = (TextView) findViewById(R.id.des);

		btnCheckResult = (TextView) findViewById(R.id.btn_check_result);
		btnCheckResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		PostAppraiseResponse.Data data = (PostAppraiseResponse.Data) ModelSingle
				.getInstance().getObject();

		// Without data, the score, description and tab labels keep their layout values.
		if (data != null) {
			// ev.
			String resTitle = data.getRes_title();
			// The first character is the score, and the remainder is trimmed. For example, "B good
			// fit" gives "B" and "good fit".
			if (resTitle.length() > 0) {
				String score = resTitle.substring(0, 1);
				textScore.setText(score);
				textDes.setText(resTitle.substring(1).trim());
			}

			// update tab.
			String project_id = data.getProject_id();
			// Project ids 1 and 9 share one label set. Ids other than 1, 2, 3 and 9 keep the
			// layout labels.
			if (project_id.equals("1") || project_id.equals("9")) {
				tab0.setText(R.string.tab_hot);
				tab1.setText(R.string.tab_peroid);
				tab2.setText(R.string.tab_throw);
			} else if (project_id.equals("2")) {
				tab0.setText(R.string.tab_hot);
				tab1.setText(R.string.tab_rank);
				tab2.setText(R.string.tab_school_rate);
			} else if (project_id.equals("3")) {
				tab0.setText(R.string.tab_hot);
				tab1.setText(R.string.tab_region);
				tab2.setText(R.string.tab_price);
			}

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.radio_button0:
			// Each case animates from startX to the tab's origin, which is its index times
			// avg_width, then records that origin for the next move.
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
	
	/**
	 * Marks exactly one tab selected and scrolls the pager only when the page changes.
	 */
	public void updateTab(int id) {
		switch (id) {

		case R.id.radio_button0:
			tab0.setSelected(true);
			tab1.setSelected(false);
			tab2.setSelected(false);
			if (position != 0){
				position = 0;
				togglePage(0);
			}
			break;

		case R.id.radio_button1:
			tab0.setSelected(false);
			tab1.setSelected(true);
			tab2.setSelected(false);
			if (position != 1){
				position = 1;
				togglePage(1);
			}
			break;

		case R.id.radio_button2:
			tab0.setSelected(false);
			tab1.setSelected(false);
			tab2.setSelected(true);
			if (position != 2){
				position = 2;
				togglePage(2);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Smooth-scrolls the pager, which fires onPageSelected; position has already been updated, so
	 * that callback does nothing further.
	 */
	public void togglePage(int position) {
		viewPager.setCurrentItem(position, true);
	}

	// viewPager adapter
	class ClassPagerAdapter extends FragmentStatePagerAdapter {
		FragmentManager fm;

		public ClassPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			this.fm = fragmentManager;
		}

		@Override
		public int getCount() {
			// Always 3 once initView has run, because mList is created at construction and filled
			// there.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Fragment getItem(int pos) {
			// Fragments are returned from the prebuilt list rather than being created per call, so
			// each page gets the same instance with its arguments.
			return mList == null || mList.size() == 0 ? null : mList.get(pos);
		}
	}
	
	@Override
	protected void onResume() {
		// Page-view tracking is labelled by Constants.PID, and the technical-immigration evaluation
		// (category 7 too) by Constants.pid 9; other values are not tracked. The start label must
		// match the end label used in onPause().
		if (Constants.PID == 7 && Constants.pid != 9){
			FrontiaStatistics.newInstance(this).pageviewStart(EvaluateResultActivity.this, "移民评估->做题->评估结果");
		}else if (Constants.PID == 4){
			FrontiaStatistics.newInstance(this).pageviewStart(EvaluateResultActivity.this, "留学评估->做题->评估结果");
		}else if (Constants.PID == 8){
			FrontiaStatistics.newInstance(this).pageviewStart(EvaluateResultActivity.this, "海外置业评估->做题->评估结果");
		}else if (Constants.pid == 9){
			FrontiaStatistics.newInstance(this).pageviewStart(EvaluateResultActivity.this, "技术移民->做题->评估结果");
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// These branches mirror onResume, so each tracked page view is ended with the same label
		// it was started with.
		if (Constants.PID == 7 && Constants.pid != 9){
			FrontiaStatistics.newInstance(this).pageviewEnd(EvaluateResultActivity.this, "移民评估->做题->评估结果");
		}else if (Constants.PID == 4){
			FrontiaStatistics.newInstance(this).pageviewEnd(EvaluateResultActivity.this, "留学评估->做题->评估结果");
		}else if (Constants.PID == 8){
			FrontiaStatistics.newInstance(this).pageviewEnd(EvaluateResultActivity.this, "海外置业评估->做题->评估结果");
		}else if (Constants.pid == 9){
			FrontiaStatistics.newInstance(this).pageviewEnd(EvaluateResultActivity.this, "技术移民->做题->评估结果");
		}
		super.onPause();
	}
}
