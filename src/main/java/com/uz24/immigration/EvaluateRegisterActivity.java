/*
 * Runs the register-then-evaluate screen: the user enters a phone number, requests a verification
 * code, registers with a password, and the screen then posts an appraisal request for the pid and
 * tagid it received in its intent. A login screen can be opened instead, and a successful result
 * from it runs the same appraisal request. After each successful code request, a background thread
 * counts down 60 seconds and posts to the main-thread handler, which rewrites the button label.
 * The button stays unclickable until the countdown ends. A later request for the same number asks
 * for a voice code after a confirmation dialog.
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
import com.uz24.immigration.api.response.PostAppraiseResponse;
import com.uz24.immigration.dialog.SimpleTextDialog;
import com.uz24.immigration.uitl.AppUtil;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.DeviceUtil;

public class EvaluateRegisterActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Holds the latest created instance so other screens can reach it; cleared when that
	 * instance is destroyed.
	 */
	public static Activity instance = null;

	private EditText mCodeEdit;
	private EditText mPhoneEdit;
	private EditText mPassword1Edit;
	private Button btnGetCode;
	private Button btnRegister;
	/**
	 * Phone number of the last successful text-code request; it starts empty, so the first request
	 * never takes the voice branch.
	 */
	private String lastPhone = "";
	/**
	 * Set true after any successful code request; combined with lastPhone it selects the voice
	 * branch.
	 */
	private boolean isVoice = false;
	/**
	 * Kept as a field because the voice dialog's listener reads it only when the user confirms,
	 * after fetchCode has returned.
	 */
	private String url = "";
	
	public static final int REQUEST__CODE_LOGIN = 0;
	/**
	 * Both extras are forwarded to the login screen and sent with the appraisal request in
	 * createEv.
	 */
	String pid;
	String tagid;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_register);
		instance = this;
		pid = getIntent().getStringExtra("pid");
		tagid = getIntent().getStringExtra("tagid");

		
		mCodeEdit = (EditText) findViewById(R.id.captcha);
		mPhoneEdit = (EditText) findViewById(R.id.phone);
		mPassword1Edit = (EditText) findViewById(R.id.password1);

		btnGetCode = (Button) findViewById(R.id.fetch_code);
		btnRegister = (Button) findViewById(R.id.register);

		btnGetCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		findViewById(R.id.btn_login).setOnClickListener(this);
		
		findViewById(R.id.back).setOnClickListener(this);
		
		// The number is prefilled only when the device reports one; otherwise the field keeps its
		// layout content.
		if (DeviceUtil.getPhoneNumber(this) != null) {
			mPhoneEdit.setText(DeviceUtil.getPhoneNumber(this));
		}

	}// end onCreate

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click before the view id is checked.
		DeviceUtil.hideKeyBoard(v, this);
		if (v.getId() == R.id.fetch_code) {
			fetchCode();
		}

		if (v.getId() == R.id.register) {
			register();
		}

		if (v.getId() == R.id.back){
			finish();
		}
		
		if (v.getId() == R.id.btn_login ){
			Intent intent = new Intent(this,LoginActivity.class);
			intent.putExtra("mode", LoginActivity.MODE_FROM_EV);
			intent.putExtra("pid",pid );
			intent.putExtra("tagid",tagid);
			startActivityForResult(intent, REQUEST__CODE_LOGIN);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for this request code runs the appraisal; a cancelled login leaves
		// this screen as it was.
		if (requestCode == REQUEST__CODE_LOGIN && resultCode == Activity.RESULT_OK){
			createEv();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 获取验证码
	 */
	private void fetchCode() {

		final String phone = mPhoneEdit.getText().toString();

		// The number is checked only for emptiness and for a length of exactly 11 characters. For
		// example, a 10-character entry shows the error-phone dialog.
		if (phone.equals("")) {
			new SimpleTextDialog(EvaluateRegisterActivity.this,
					getResources().getString(R.string.register_null_phone))
					.show();
		} else if (phone.length() != 11) {
			new SimpleTextDialog(EvaluateRegisterActivity.this,
					getResources().getString(R.string.register_error_phone))
					.show();
		} else {

			url = Constants.HOST + "api/index/send.html" + "?mobile=" + phone + "&type=0";

			// The voice branch needs an earlier success for the same number. Entering a different
			// number takes the text branch again, which then records that number in lastPhone.
			if (isVoice && lastPhone.equals(phone)) {
				url += "&voice=1";
				SimpleTextDialog dialog = new SimpleTextDialog(
						EvaluateRegisterActivity.this, "获取语音验证码",
						"验证码将以电话形式通知到您，请注意接听");
				// The voice request is sent only if the user confirms the dialog. lastPhone is not
				// rewritten here because it already equals phone.
				dialog.setBtnListener(new SimpleTextDialog.BtnOnClick() {
					/**
					 * 获验证码
					 */
					@Override
					public void onClick() {
						SmartHttpClient.get(EvaluateRegisterActivity.this, url,
								new SmartHandler<GetCodeResponse>(
										EvaluateRegisterActivity.this,
										GetCodeResponse.class) {
									@Override
									public void onSuccess(
											GetCodeResponse response) {
										Toast.makeText(
												EvaluateRegisterActivity.this,
												response.getMsg(),
												Toast.LENGTH_SHORT).show();

										btnGetCode.setClickable(false);
										isVoice = true;
										
										// Sends 60 messages one second apart, with what going from
										// 60 down to 1. The handler shows what minus 1, so the
										// label counts from 59 to 0.
										new Thread() {
											public void run() {
												int temp = 60;
												do {
													SystemClock
															.sleep(1000);
													Message msg = Message
															.obtain();
													msg.what = temp;
													temp--;
													handler.sendMessage(msg);
												} while (temp != 0);

												// Posted to the main thread once the countdown
												// ends, so the button becomes clickable again
												// after about 60 seconds.
												handler.post(new Runnable() {
													public void run() {
														btnGetCode.setClickable(true);
													}
												});
											}
										}.start();
									}
								});
					}
				});
				dialog.show();
			} else {
				SmartHttpClient.get(this, url, new SmartHandler<GetCodeResponse>(this,
						GetCodeResponse.class) {
					@Override
					public void onSuccess(GetCodeResponse response) {
						Toast.makeText(EvaluateRegisterActivity.this,
								response.getMsg(), Toast.LENGTH_SHORT).show();

						btnGetCode.setClickable(false);
						isVoice = true;
						lastPhone = phone;
						// Same countdown as the voice branch; the button is made clickable again
						// only after the last message.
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
							}
						}.start();
					}
				});
			}
		}
	}

	/**
	 * 注册动作
	 */

	private void register() {

		String phone = mPhoneEdit.getText().toString();
		String code = mCodeEdit.getText().toString();
		String password1 = mPassword1Edit.getText().toString();

		// Checks run in this order, and only the first failing one shows a dialog, so nothing is
		// sent until every field passes.
		if (phone.equals("")) {
			new SimpleTextDialog(this, getResources().getString(
					R.string.register_null_phone)).show();
		} else if (phone.length() != 11) {
			new SimpleTextDialog(this, getResources().getString(
					R.string.register_error_phone)).show();
		} else if (code.equals("")) {
			new SimpleTextDialog(this, getResources().getString(
					R.string.register_null_code)).show();
		} else if (password1.equals("")) {
			new SimpleTextDialog(this, getResources().getString(
					R.string.register_null_password)).show();
		} else {
			String url = Constants.HOST + "api/index/register.html";
			RequestParams params = new RequestParams();
			params.put("un", phone);
			params.put("pwd", password1);
			params.put("code", code);
			SmartHttpClient.post(this, url, params,new SmartHandler<LoginAndRegisterResponse>(this,LoginAndRegisterResponse.class) {
				@Override
				public void onSuccess(LoginAndRegisterResponse response) {
					// The account is stored before the appraisal request is sent. createEv sends
					// Constants.USER_ID and Constants.CODE as the user's credentials.
					AppUtil.saveAccount(EvaluateRegisterActivity.this, response);
					createEv();
				}
			});
		}
	}

	/**
	 * Created as a field initializer, so it is bound to the main thread's looper and may touch the
	 * button. For example, what=60 gives "59秒重新发送", and what=1 gives time 0, which switches the
	 * label to the voice-code text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int time = msg.what - 1;
			if (time == 0) {
				btnGetCode.setText("获取语音验证码");
			} else {
				btnGetCode.setText(time + "秒重新发送");
			}
		}
	};
	
	/**
	 * Posts the appraisal and puts the response data into ModelSingle before starting the result
	 * screen. It then finishes, so back navigation does not return to this form.
	 */
	private void createEv() {
		String url = Constants.HOST + "api/project/appraise.html";
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", Constants.USER_ID);
		requestParams.put("code", Constants.CODE);
		requestParams.put("pid", pid + "");
		requestParams.put("tagid", tagid);
		SmartHttpClient.post(this, url, requestParams,
				new SmartHandler<PostAppraiseResponse>(this,
						PostAppraiseResponse.class) {

					@Override
					public void onSuccess(PostAppraiseResponse response) {
						Intent intent = new Intent(
								EvaluateRegisterActivity.this,
								EvaluateResultInfoActivity.class);
						ModelSingle.getInstance().setObject(response.getData());
						startActivity(intent);
						finish();

					}

				});

	}
}
