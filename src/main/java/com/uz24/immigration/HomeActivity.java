/*
 * Runs the home screen: a row of tap targets that open other screens, a server-fed ad carousel,
 * and startup tasks. onCreate registers the click listeners and then, in order, requests ads,
 * copies the stored account into static Constants fields, starts statistics, starts or stops push,
 * and checks for an app update. The ad list filled by invokeGetAd is shared with the carousel's
 * item-click listener, which uses the tapped position to find that ad. Several onClick cases set
 * static Constants fields before starting a screen. onResume and onPause bracket a page view in
 * the statistics library, and back asks for confirmation before finishing.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.allthelucky.common.view.AutoPlayManager;
import com.allthelucky.common.view.ImageIndicatorView;
import com.allthelucky.common.view.network.NetworkImageIndicatorView;
import com.baidu.frontia.api.FrontiaStatistics;
import com.baidu.mobstat.SendStrategyEnum;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.uz24.immigration.api.response.GetAdResponse;
import com.uz24.immigration.api.response.GetAppInfoResponse;
import com.uz24.immigration.api.response.GetProjectInfoResponse;
import com.uz24.immigration.dialog.PickDialog;
import com.uz24.immigration.push.PushUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.http.StrongResponseHandler;
import sdk.util.SharedPreferencesUtil;
import sdk.util.StringUtil;
import sdk.util.app.update.AppUpdateManager;
import sdk.util.app.update.HttpUpdate;

public class HomeActivity extends Activity implements View.OnClickListener {
	private NetworkImageIndicatorView networkImageIndicatorView;
	/**
	 * Set only by invokeGetAd's success callback. The carousel click handler indexes into it, so
	 * its order must match urlList and the carousel items.
	 */
	private List<GetAdResponse.ImageAd> adsList;
	/**
	 * Image URLs in ad order, passed to the carousel. Each successful ad fetch appends to this
	 * list.
	 */
	private List<String> urlList = new ArrayList<String>();
	/**
	 * Created in getVersion. Its getVersionName gives the installed version that is compared with
	 * the server's version.
	 */
	AppUpdateManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		findViewById(R.id.home_1).setOnClickListener(this);
		findViewById(R.id.home_2).setOnClickListener(this);
		findViewById(R.id.home_3).setOnClickListener(this);
		findViewById(R.id.home_4).setOnClickListener(this);
		findViewById(R.id.person_center).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.export_answer).setOnClickListener(this);
		findViewById(R.id.immigrate_hot).setOnClickListener(this);
		findViewById(R.id.news).setOnClickListener(this);
		findViewById(R.id.schools).setOnClickListener(this);
		
		networkImageIndicatorView = (NetworkImageIndicatorView) findViewById(R.id.network_indicate_view);
		networkImageIndicatorView.setIndicateStyle(1);
		networkImageIndicatorView.setIndicateBottom(4);
		
		networkImageIndicatorView
				.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {

					@Override
					public void OnItemClick(View v, int index) {
						// index is the carousel position, which equals the ad's position because
						// urlList was built in adsList order.
						String url = adsList.get(index).getUrl();
						// An all-digit url is treated as a project id. For example, "12" requests
						// getprojectinfo.html?pid=12 and opens that project. Any other url is
						// opened as a page in NewsInfoActivity.
						if (StringUtil.isInteger(url)) {
							int pid = Integer.parseInt(url);
							String httpUrl = Constants.HOST
									+ "api/project/getprojectinfo.html?pid="
									+ pid;
							AsyncHttpClient httpClient = new AsyncHttpClient();
							httpClient.get(httpUrl,
									new StrongResponseHandler() {
										@Override
										public void onSuccess(String data) {
											try {
												// The body is parsed here with Gson rather than
												// through SmartHandler. Any parse or access
												// exception is caught and only printed, so the tap
												// then has no visible effect.
												GetProjectInfoResponse projectInfoResponse = new Gson()
														.fromJson(
																data,
																GetProjectInfoResponse.class);
												if (projectInfoResponse != null) {
													GetProjectInfoResponse.ProjectInfo porject = projectInfoResponse
															.getData();
													Intent des = new Intent(
															HomeActivity.this,
															ProjectInfoActivity.class);
													des.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
															| Intent.FLAG_ACTIVITY_NEW_TASK);
													des.putExtra("pid",
															porject.getId());
													des.putExtra("cid",
															porject.getCat_id());
													// The project's id and category id come from the
													// response, not from the ad, together with
													// ProjectInfoActivity.MODE_NOTI as the mode.
													des.putExtra("mode", ProjectInfoActivity.MODE_NOTI);
													startActivity(des);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									});
						} else {
							startActivity(new Intent(HomeActivity.this,
									NewsInfoActivity.class).putExtra("url",
									url));
						}
					}
				});

		// The ad request is asynchronous. fetchLocalAccount runs synchronously here, so
		// Constants.USER_ID is filled before the user can reach the person_center check in
		// onClick.
		invokeGetAd();
		fetchLocalAccount();
		
		initTongji();
		initPush();
		getVersion();
	}

	/**
	 * Requests type=1 ads. On success it shows the carousel only if at least one ad came back,
	 * collects each ad's image URL, lays the images out with a default placeholder, and starts
	 * auto-play.
	 */
	public void invokeGetAd() {
		String httpUrl = Constants.HOST + "api/index/getad.html?type=1";
		SmartHttpClient.get(this, httpUrl,
				new SmartHandler<GetAdResponse>(this, GetAdResponse.class) {
					@Override
					public void onSuccess(GetAdResponse result) {
						adsList = result.getData();
						// With no data, the method returns and leaves the carousel in its layout's
						// initial visibility.
						if (adsList == null) {
							return;
						}
						if (adsList != null && adsList.size() > 0) {
							networkImageIndicatorView.setVisibility(View.VISIBLE);
						}
						for (GetAdResponse.ImageAd ad : result.getData()) {
							urlList.add(ad.getImg());
						}
						networkImageIndicatorView.setupLayoutByImageUrl(urlList,
								R.drawable.default_ad,MyApplication.getImageLoader());
						networkImageIndicatorView.show();
						// AutoPlayManager advances the carousel on its own. The interval is 3 *
						// 1000 ms for both arguments.
						AutoPlayManager autoBrocastManager = new AutoPlayManager(
								networkImageIndicatorView);
						autoBrocastManager.setBroadcastEnable(true);
						autoBrocastManager.setBroadCastTimes(5);// loop times
						autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
						autoBrocastManager.loop();
					}
				});
	}

	/**
	 * Copies three stored strings into static Constants fields. USER_ID and CODE are sent with
	 * later requests such as the password change and the appraisal in LoginActivity. person_center
	 * uses USER_ID to choose between the account screen and login.
	 */
	private void fetchLocalAccount() {
		Constants.USER_ID = SharedPreferencesUtil.get(this, "user_id");
		Constants.CODE = SharedPreferencesUtil.get(this, "code");
		Constants.USER_NAME = SharedPreferencesUtil.get(this, "user_name");
	}

	@Override
	public void onClick(View v) {
		// Shared by the four home_N tiles, each of which opens TopicDesActivity. Constants.pid
		// mirrors the "pid" extra, while Constants.PID gets a separate value: home_1 gives PID 7
		// and pid 1, and home_4 gives PID 7 and pid 9.
		Intent intent = new Intent(this, TopicDesActivity.class);
		switch (v.getId()) {
		case R.id.home_1:
			Constants.PID = 7;
			Constants.pid = 1;
			intent.putExtra("pid", 1);
			this.startActivity(intent);
			break;
		case R.id.home_2:
			Constants.PID = 4;
			Constants.pid = 2;
			intent.putExtra("pid", 2);
			this.startActivity(intent);
			break;
		case R.id.home_3:
			Constants.PID = 8;
			Constants.pid = 3;
			intent.putExtra("pid", 3);
			this.startActivity(intent);
			break;
		case R.id.home_4:
			Constants.PID = 7;
			Constants.pid = 9;
			intent.putExtra("pid", 9);
			this.startActivity(intent);
			break;
		case R.id.export_answer:
			this.startActivity(new Intent(this, AnswersActivity.class));
			break;
		case R.id.immigrate_hot:
			Constants.PID = 7;
			// Here the same value, 7, goes to Constants.PID and to the extra.
			Intent intent2 = new Intent(this, ProjectsActivity.class);
			intent2.putExtra("pid", 7);
			this.startActivity(intent2);
			break;
		case R.id.schools:
			Constants.PID = 4;
			Intent intent3 = new Intent(this, OverseaSchoolActivity.class);
			this.startActivity(intent3);
			break;
		case R.id.news:
			this.startActivity(new Intent(this, NewsActivity.class));
			break;
		case R.id.person_center:
			// A null or empty user id counts as logged out and sends the user to LoginActivity.
			if (Constants.USER_ID != null && !Constants.USER_ID.equals("")) {
				this.startActivity(new Intent(this, PersonCenterActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.setting:
			this.startActivity(new Intent(this, SettingActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override  
    public void onBackPressed() {
		// Only the right button finishes the activity. The left button's handler is empty, so the
		// activity keeps running.
		PickDialog dialog = new PickDialog(this, null, "是否退出程序?");
		dialog.setListener(new PickDialog.OnDialogPickListener() {
			@Override
			public void onRightClick(View v) {
				HomeActivity.this.finish();
			}
			
			@Override
			public void onLeftClick(View v) {
				
			}
		});
		dialog.show();
    }
	@Override
	protected void onResume() {
		// Starts a page view here. onPause ends it under the same page-name string, so both
		// strings must be changed together.
		FrontiaStatistics statistics = FrontiaStatistics
				.newInstance(this);
		statistics.pageviewStart(HomeActivity.this, "首页");
		super.onResume();
	}

	@Override
	protected void onPause() {
		FrontiaStatistics statistics = FrontiaStatistics
				.newInstance(this);
		statistics.pageviewEnd(HomeActivity.this, "首页");
		super.onPause();
	}
	
	private void initPush() {
		// When the "push" preference was never stored, it defaults to true and push is started.
		if (SharedPreferencesUtil.isOk(this, "push", true)) {
			PushUtil.start(this);
		} else {
			PushUtil.stop(this);
		}
	}
	
	/**
	 * 统计
	 */
	private void initTongji(){
		// Sets the distribution channel, a session timeout of 50, exception logging and a report
		// id on the statistics instance, then starts it with a timed send strategy.
		FrontiaStatistics statistics = FrontiaStatistics.newInstance(this);
		statistics.setAppDistributionChannel("xiaomi", true);
		statistics.setSessionTimeout(50);
		statistics.enableExceptionLog();
		statistics.setReportId("YOUR_REPORT_ID");
		statistics.start(SendStrategyEnum.SET_TIME_INTERVAL, 10,10, true);
	}
	
	/**
	 * Asks the server for app info for the hard-coded channel. A dialog is shown only if the
	 * returned channel equals that same string and compareVersion(server version, installed
	 * version) is positive. In every other case, including a different channel, a toast is shown
	 * instead.
	 */
	private void getVersion(){
		manager = new AppUpdateManager(this,"uz24.com.immigration");
		String httpUrl = Constants.HOST + "api/index/getappinfo.html?channel="+"xiaomi";
		SmartHttpClient.get(this, httpUrl,
				new SmartHandler<GetAppInfoResponse>(this, GetAppInfoResponse.class) {
					@Override
					public void onSuccess(GetAppInfoResponse result) {
						final GetAppInfoResponse.AppInfo appInfo = result.getData();
						if(appInfo.getChannel().equals("xiaomi")
								&& StringUtil.compareVersion(appInfo.getVer(), manager.getVersionName())>0){
							PickDialog dialog = new PickDialog(HomeActivity.this, "更新提示", "检测到新版本，是否需要更新");
							dialog.show();
							dialog.setListener(new PickDialog.OnDialogPickListener() {
								@Override
								public void onRightClick(View v) {
									// Confirming downloads the APK from the server-supplied url.
									HttpUpdate httpUpdate = new HttpUpdate(HomeActivity.this, appInfo.getUrl());
									httpUpdate.downLoadApk();
								}
								
								@Override
								public void onLeftClick(View v) {
									
								}
							});
						}else{
							Toast.makeText(HomeActivity.this, "已经是当前最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
