/*
 * Settings screen whose rows start other activities, toggle push, share the app, or fetch server
 * data first. The update check and the four web pages (score, about, help, cooperation) each make
 * one GET through SmartHttpClient and act in its onSuccess callback. The pages open
 * NewsInfoActivity with a title and a url chosen by an int type. The push flag lives in shared
 * preferences under "push" and defaults to on. onResume and onPause bracket a statistics page
 * view.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaStatistics;
import com.uz24.immigration.api.response.GetAppInfoResponse;
import com.uz24.immigration.dialog.PickDialog;
import com.uz24.immigration.push.PushUtil;
import com.uz24.immigration.share.ShareUtil;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.SharedPreferencesUtil;
import sdk.util.StringUtil;
import sdk.util.app.update.AppUpdateManager;
import sdk.util.app.update.HttpUpdate;

public class SettingActivity extends Activity implements View.OnClickListener{
	private TextView txtVersion;
	private TextView txtPush;
	/**
	 * Url set from the latest invokeGetUrl response, replaced on every call.
	 */
	private GetUrlResponse.UrlData urlData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		txtVersion = (TextView) this.findViewById(R.id.version);
		findViewById(R.id.btn_update).setOnClickListener(this);
		findViewById(R.id.cooperation_agency).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.score).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		txtPush = (TextView) findViewById(R.id.push);
		txtPush.setOnClickListener(this);
		// The row's selected state mirrors the stored flag, which counts as true when never saved.
		txtPush.setSelected(SharedPreferencesUtil.isOk(SettingActivity.this,"push",true));
		// getVersion also uses this to read the installed version name for comparison.
		manager = new AppUpdateManager(this, "uz24.com.immigration");
		txtVersion.setText("（当前版本"+manager.getVersionName()+"）");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_update:
			getVersion();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.cooperation_agency:
			invokeGetUrl(3);
			break;
		case R.id.about:
			invokeGetUrl(1);
			break;
		case R.id.share:
			// Shares a fixed title, tagline and store link with an icon decoded from resources on
			// each tap.
			ShareUtil.open(this, "移民官","权威移民留学智能评估工具", "http://a.app.qq.com/o/simple.jsp?pkgname=uz24.com.immigration", BitmapFactory.decodeResource(getResources(), R.drawable.share_icon));
			break;
		case R.id.score:
			invokeGetUrl(0);
			break;
		case R.id.help:
			invokeGetUrl(2);
			break;
		case R.id.push:
			// Reads the stored flag, then writes and shows its inverse; the toast and PushUtil
			// call follow the old value, so true means push is being turned off.
			boolean isPush = SharedPreferencesUtil.isOk(this,"push",true);
			txtPush.setSelected(!isPush);
			SharedPreferencesUtil.setOk(this, "push",!isPush);
			if(isPush){
				Toast.makeText(this, "取消推送", Toast.LENGTH_SHORT).show();
				PushUtil.stop(this);
			}else{
				Toast.makeText(this, "启动推送", Toast.LENGTH_SHORT).show();
				PushUtil.start(this);
			}
			break;
		}
	}
	AppUpdateManager manager;
	private void getVersion(){
		// The query names a fixed channel; a response for any other channel is reported as up to
		// date without comparing versions.
		String url = Constants.HOST + "api/index/getappinfo.html?channel=xiaomi";
		SmartHttpClient.get(this, url, new SmartHandler<GetAppInfoResponse>(this,GetAppInfoResponse.class) {
			@Override
			public void onSuccess(GetAppInfoResponse response) {
				final GetAppInfoResponse.AppInfo appInfo = response.getData();
				String currentVersion = manager.getVersionName();
				if(!appInfo.getChannel().equals("xiaomi")){
					Toast.makeText(SettingActivity.this, "已经是当前最新版本", Toast.LENGTH_SHORT).show();
				}else{
					// A positive result means the server version is newer and the dialog is shown;
					// zero or negative gives the up-to-date toast.
					int result = StringUtil.compareVersion(appInfo.getVer(), currentVersion);
					if(result > 0){
						PickDialog dialog = new PickDialog(SettingActivity.this,"更新提示","检测到新版本，是否需要更新");
						dialog.show();
						dialog.setListener(new PickDialog.OnDialogPickListener() {

							@Override
							public void onRightClick(View v) {
								// Only the right button downloads, from the url in the same
								// response; the left one does nothing.
								new HttpUpdate(SettingActivity.this,appInfo.getUrl()).downLoadApk();
							}

							@Override
							public void onLeftClick(View v) {

							}
						});
					}else{
						Toast.makeText(SettingActivity.this, "已经是当前最新版本", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	//采用全局获取接口-然后update 下一级 data
	public void invokeGetUrl(final int type){
		// Fetches the full url set on every call; type picks the entry: 0 score (point), 1 about,
		// 2 help, 3 cooperation (cop). Any other type starts NewsInfoActivity with no extras.
		String url = Constants.HOST + "api/index/geturls.html";
		SmartHttpClient.get(this, url, new SmartHandler<GetUrlResponse>(this,GetUrlResponse.class) {
			
			@Override
			public void onSuccess(GetUrlResponse response) {
				urlData = response.getData();
				Intent intent = new Intent(SettingActivity.this, NewsInfoActivity.class);
				if(type == 0){
					intent.putExtra("title", getResources().getString(R.string.l_score));
					intent.putExtra("url", urlData.getPoint());
				}else if(type == 1){
					intent.putExtra("title", getResources().getString(R.string.l_about_us));
					intent.putExtra("url", urlData.getAbout());
				}else if(type == 2){
					intent.putExtra("title", getResources().getString(R.string.l_help));
					intent.putExtra("url", urlData.getHelp());
				}else if(type == 3){
					intent.putExtra("title", getResources().getString(R.string.l_cooperation_agency));
					intent.putExtra("url", urlData.getCop());
				}
				startActivity(intent);
			};
		});
	}
	
	@Override
	protected void onResume() {
		// Started before super.onResume and ended in onPause under the same label.
		FrontiaStatistics.newInstance(this).pageviewStart(this, "系统设置");
		super.onResume();
	};
	
	@Override
	protected void onPause() {
		FrontiaStatistics.newInstance(this).pageviewEnd(this, "系统设置");
		super.onPause();
		
	}
}
