/*
 * Keeps the signed-in account in the static Constants fields and the preferences file, and reports
 * a finished expert phone call to the server using those same credentials. registerCallLog depends
 * on IntentUtil.openCall having recorded the dialed number first.
 */
package com.uz24.immigration.uitl;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.uz24.immigration.Constants;
import com.uz24.immigration.api.response.BaseResponse;
import com.uz24.immigration.api.response.GetExportFromProjectResponse;
import com.uz24.immigration.api.response.LoginAndRegisterResponse;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.IntentUtil;
import sdk.util.SharedPreferencesUtil;

public class AppUtil {

	/**
	 * 登录或注册成功后保存账号，下次启动时由首页读回
	 */
	public static void saveAccount(Context context, LoginAndRegisterResponse response) {
		LoginAndRegisterResponse.Data data = response.getData();
		// The static fields are filled before anything is persisted, so later requests in this run
		// see the account at once.
		Constants.USER_ID = data.getUid();
		Constants.CODE = data.getCode();
		Constants.USER_NAME = data.getUn();
		SharedPreferencesUtil.set(context, "user_id", Constants.USER_ID);
		SharedPreferencesUtil.set(context, "code", Constants.CODE);
		SharedPreferencesUtil.set(context, "user_name", Constants.USER_NAME);
	}

	/**
	 * 用户在专家弹框中选择了电话咨询（export 不为空）时，拨号回到界面后记录这次通话，只记一次
	 */
	public static void registerCallLog(Activity activity, String pid, GetExportFromProjectResponse.Export export) {
		if (export == null) {
			return;
		}
		// Taking the number also clears it, so a second return to the screen gets null and posts
		// nothing. A call to any other number is ignored too.
		String called = IntentUtil.takeCalledPhone();
		if (called == null || !called.equals(export.getZj_phone())) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", Constants.USER_ID);
		params.put("code", Constants.CODE);
		params.put("pid", pid);
		params.put("expid", export.getId());
		SmartHttpClient.post(activity, Constants.HOST + "api/user/addcall.html", params,
				new SmartHandler<BaseResponse>(activity, BaseResponse.class) {
					@Override
					public void onSuccess(BaseResponse response) {
					}
				});
	}
}
