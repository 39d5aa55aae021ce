/*
 * Registers an account from a phone number, a verification code and a password typed twice.
 * fetchCode asks the server to send a code. After a success it disables the fetch button for a
 * 60-second countdown, driven by a worker thread that posts to handler. The next request for the
 * same number goes out as a voice code after a confirmation dialog. register checks the form in a
 * fixed order, posts it, saves the returned account through AppUtil and opens HomeActivity.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.uz24.immigration.api.response.GetCodeResponse;
import com.uz24.immigration.api.response.LoginAndRegisterResponse;
import com.uz24.immigration.dialog.SimpleTextDialog;
import com.uz24.immigration.dialog.SimpleTextNoButtonDialog;
import com.uz24.immigration.uitl.AppUtil;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.DeviceUtil;
import sdk.util.FileUtil;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText mPhoneEdit;
	private EditText mPassword1Edit;
	private EditText mPassword2Edit;
	private Button btnGetCode;
	private Button btnRegister;
	private EditText mCodeEdit;
	/**
	 * Built on the first agreement tap from a raw text resource and reused afterwards.
	 */
	private SimpleTextNoButtonDialog agreementDialog;
	/**
	 * Phone number of the last plain code request that succeeded; compared with the current input
	 * to choose the voice path.
	 */
	private String lastPhone="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mCodeEdit = (EditText) findViewById(R.id.captcha);
		mPhoneEdit = (EditText) findViewById(R.id.phone);
		mPassword1Edit = (EditText) findViewById(R.id.password1);
		mPassword2Edit = (EditText) findViewById(R.id.password2);
		btnGetCode = (Button) findViewById(R.id.fetch_code);
		btnRegister = (Button) findViewById(R.id.register);
		btnGetCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.agreement).setOnClickListener(this);
		// Fills the phone field only when DeviceUtil returns a number; otherwise the field keeps
		// its layout text.
		if(DeviceUtil.getPhoneNumber(RegisterActivity.this)!=null){
		     mPhoneEdit.setText(DeviceUtil.getPhoneNumber(RegisterActivity.this));		
		 }

	}

	@Override
	public void onClick(View v) {
		// Runs for every click before the id checks, so the keyboard also closes on back or the
		// agreement link.
		DeviceUtil.hideKeyBoard(v, RegisterActivity.this);
		if (v.getId() == R.id.fetch_code) {
			fetchCode();
		}
		if (v.getId() == R.id.register) {
			register();
		}
		if (v.getId() == R.id.back) {
			finish();
		}
		if (v.getId() == R.id.agreement) {
			// Created only once; later taps reshow it unless it is already on screen.
			if(agreementDialog==null){
				String content = FileUtil.getContentFromRaw(RegisterActivity.this, R.raw.agreement);
				agreementDialog = new SimpleTextNoButtonDialog(RegisterActivity.this,"移民官服务条款",content);
				agreementDialog.show();
			}else if(!agreementDialog.isShowing()){
				agreementDialog.show();
			}
		}
	}
	
	/**
	 * Set after any successful send; together with lastPhone it turns the next request for the
	 * same number into a voice request.
	 */
	private boolean isVoice = false;
	/**
	 * A field because the dialog button callback reads it after fetchCode has returned; each call
	 * rebuilds it.
	 */
	private String url = "";
	private void fetchCode() {
		String phone = mPhoneEdit.getText().toString();
		if (phone.equals("")) {
			new SimpleTextDialog(RegisterActivity.this, getResources().getString(R.string.register_null_phone))
					.show();
		} else if (phone.length()!=11) {
			new SimpleTextDialog(RegisterActivity.this, getResources().getString(R.string.register_error_phone))
			.show();
		} else {
			url = Constants.HOST + "api/index/send.html?mobile="+phone+"&type=0";
			// Example: after a code to number A succeeds, pressing again for A once the button is
			// clickable takes this branch and adds voice=1. Typing number B instead takes the
			// plain branch and sends a normal request for B.
			if(isVoice && lastPhone.equals(phone)){
				url +="&voice=1";
				SimpleTextDialog  dialog = new SimpleTextDialog(this,"获取语音验证码","验证码将以电话形式通知到您，请注意接听");
				dialog.setBtnListener(new SimpleTextDialog.BtnOnClick() {
					
					@Override
					public void onClick() {
						// The voice request is sent from the dialog button callback, not when the
						// dialog is shown.
						SmartHttpClient.get(RegisterActivity.this, url,
								new SmartHandler<GetCodeResponse>(
										RegisterActivity.this,
										GetCodeResponse.class) {

									@Override
									public void onSuccess(GetCodeResponse response) {
										Toast.makeText(RegisterActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
										// 设置不可点击和倒计时
										btnGetCode.setClickable(false);
										isVoice = true;
										// Worker thread: it sleeps one second 60 times, sending
										// 60, 59, … 1 to handler. It then re-enables the button
										// through handler.post so the view is touched on the main
										// thread.
										new Thread() {
											public void run() {
												int temp = 60;
												do {
													SystemClock.sleep(1000);
													Message msg = Message.obtain();
													msg.what = temp;
													temp--;
													handler.sendMessage(msg);
												} while (temp != 0);
												handler.post(new Runnable() {
													public void run() {
														btnGetCode.setClickable(true);
													}
												});
											};
										}.start();
									}
								});
					}
				});
				dialog.show();
			}else{
				SmartHttpClient.get(RegisterActivity.this, url,
						new SmartHandler<GetCodeResponse>(
								RegisterActivity.this,
								GetCodeResponse.class) {

							@Override
							public void onSuccess(GetCodeResponse response) {
								Toast.makeText(RegisterActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
								// 设置不可点击和倒计时
								btnGetCode.setClickable(false);
								isVoice = true;
								// Recorded only on the plain path; the voice branch requires
								// lastPhone to already equal the input.
								lastPhone = phone;
								new Thread() {
									public void run() {
										int temp = 60;
										do {
											SystemClock.sleep(1000);
											Message msg = Message.obtain();
											msg.what = temp;
											temp--;
											handler.sendMessage(msg);
										} while (temp != 0);
										handler.post(new Runnable() {
											public void run() {
												btnGetCode.setClickable(true);
											}
										});
									};
								}.start();
							}
						});
			}
		}
	}

	private void register() {
		String phone = mPhoneEdit.getText().toString();
		String code = mCodeEdit.getText().toString();
		String password1 = mPassword1Edit.getText().toString();
		String password2 = mPassword2Edit.getText().toString();
		// Checks run in this order and stop at the first failure, each showing its own message
		// dialog: empty phone, wrong length, empty code, empty first or second password, mismatch.
		if (phone.equals("")) {
			new SimpleTextDialog(RegisterActivity.this, getResources().getString(R.string.register_null_phone))
			.show();
		} else if (phone.length()!=11) {
			new SimpleTextDialog(RegisterActivity.this, getResources().getString(R.string.register_error_phone))
			.show();
		} else if(code.equals("")){
			new SimpleTextDialog(RegisterActivity.this, getResources().getString(R.string.register_null_code))
			.show();
		} else if (password1.equals("")) {
			new SimpleTextDialog(RegisterActivity.this, getResources().getString(R.string.register_null_password))
			.show();
		} else if (password2.equals("")) {
			new SimpleTextDialog(RegisterActivity.this, getResources().getString(R.string.register_null_password2))
			.show();
		} else if(!password1.equals(password2)){
			new SimpleTextDialog(RegisterActivity.this, getResources().getString(R.string.register_two_password2))
			.show();
		}else {
			String url = Constants.HOST + "api/index/register.html";
			RequestParams params = new RequestParams();
			// The endpoint receives un, pwd and code; the repeated password is only compared
			// locally.
			params.put("un", phone);
			params.put("pwd",password1);
			params.put("code",code);
			SmartHttpClient.post(RegisterActivity.this, url, params, new SmartHandler<LoginAndRegisterResponse>(this,LoginAndRegisterResponse.class) {
				
				@Override
				public void onSuccess(LoginAndRegisterResponse response) {
					//注册并登陆完成保存账号信息
					AppUtil.saveAccount(RegisterActivity.this, response);
					//注册完成进入首页
					RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
				}
			});

		}
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update the
	 * button. It shows msg.what − 1: the first tick, 60, reads 59 seconds, and the last, 1, puts
	 * up the voice-code label that the next press will request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what - 1 == 0) {
				btnGetCode.setText("获取语音验证码");
			} else {
				btnGetCode.setText(msg.what - 1 + "秒重新发送");
			}
		};
	};
}
