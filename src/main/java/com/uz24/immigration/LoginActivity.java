/*
 * Runs the login screen: it validates the phone number and password on the device, posts them to
 * the login API, and saves the returned account. The "mode" extra chooses what happens after
 * success. For MODE_FROM_EV it finishes the open EvaluateRegisterActivity and submits an appraisal
 * through createEv. Otherwise it returns RESULT_OK to the caller and finishes. Server failures are
 * shown under the username or password field according to a type code in the response.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.uz24.immigration.api.response.LoginAndRegisterResponse;
import com.uz24.immigration.api.response.PostAppraiseResponse;
import com.uz24.immigration.dialog.SimpleTextDialog;
import com.uz24.immigration.uitl.AppUtil;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.DeviceUtil;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Read from the "mode" extra. A missing extra gives -1, which behaves like MODE_FROM_OTHER
	 * because only MODE_FROM_EV is tested.
	 */
	public static final int MODE_FROM_EV =1;
	public static final int MODE_FROM_OTHER =2;
	
	public static final int REQUEST_CODE_REGISTER =0;
	
	private EditText mUsernameView;
	private EditText mPasswordView;
	private TextView infoUsernameError;
	private TextView infoPasswordError;
	private Button loginBtn;
	private Button registerBtn;
	
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mUsernameView = (EditText) findViewById(R.id.usename);
		mPasswordView = (EditText) findViewById(R.id.password);
		infoUsernameError = (TextView) findViewById(R.id.username_error);
		infoPasswordError = (TextView) findViewById(R.id.password_error);
		loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(this);
		registerBtn = (Button) findViewById(R.id.register);
		registerBtn.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.forgot_password).setOnClickListener(this);
		mode = getIntent().getIntExtra("mode", -1);
		if(mode == MODE_FROM_EV){
			// Invisible rather than gone, so the layout keeps its space.
			registerBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The keyboard is hidden first, whichever view was clicked.
		DeviceUtil.hideKeyBoard(v, LoginActivity.this);
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.register:
			Intent intent =new Intent(this, RegisterActivity.class);
			// The result comes back through onActivityResult, which only calls super.
			startActivityForResult(intent, REQUEST_CODE_REGISTER);
			break;
		case R.id.login:
			login();
			break;
		case R.id.forgot_password:
			this.startActivity(new Intent(this, ForgotPwActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * Checks run in order: empty username, empty password, then exactly 11 digits. The first
	 * failure stops the method. For example, "1380000000" (10 digits) shows a dialog and sends no
	 * request. Each error label is hidden again once its own check passes.
	 */
	private void login() {
		String un = mUsernameView.getText().toString();
		String pwd = mPasswordView.getText().toString();
		if (un.equals("")) {
			infoUsernameError.setText(R.string.login_null_un);
			infoUsernameError.setVisibility(View.VISIBLE);
		} else {
			infoUsernameError.setVisibility(View.INVISIBLE);
			if (pwd.equals("")) {
				infoPasswordError.setText(R.string.login_null_pwd);
				infoPasswordError.setVisibility(View.VISIBLE);
			} else {
				infoPasswordError.setVisibility(View.INVISIBLE);
				if (un.length() != 11||!TextUtils.isDigitsOnly(un)) {
					SimpleTextDialog errorMsg = new SimpleTextDialog(
							this,
							getResources()
									.getString(R.string.login_error_phone));
					errorMsg.show();
					return;
				}
				RequestParams params = new RequestParams();
				params.put("un", un);
				params.put("pwd", pwd);
				String httpUrl = Constants.HOST + "api/index/login.html";
				SmartHttpClient.post(this, httpUrl, params,
						new SmartHandler<LoginAndRegisterResponse>(this, LoginAndRegisterResponse.class) {
							@Override
							public void onSuccess(LoginAndRegisterResponse result) {
								// The account is saved before branching, so both paths run with it
								// stored.
								AppUtil.saveAccount(LoginActivity.this, result);
								// If the screen came from MODE_FROM_EV but
								// EvaluateRegisterActivity.instance is null, the else branch runs
								// and the login simply returns RESULT_OK.
								if (mode == MODE_FROM_EV && EvaluateRegisterActivity.instance != null) {
									EvaluateRegisterActivity.instance.finish();
									createEv();
								} else {
									LoginActivity.this.setResult(Activity.RESULT_OK);
									LoginActivity.this.finish();
								}
							}
							
							@Override
							public void onFail(LoginAndRegisterResponse data) {
								// Type -1 is shown under the username field and -2 under the
								// password field. Any other type leaves both labels unchanged.
								if (data.getData().getType() == -1) {
									infoUsernameError.setText(data.getMsg());
									infoUsernameError.setVisibility(View.VISIBLE);
								}
								if (data.getData().getType() == -2) {
									infoPasswordError.setText(data.getMsg());
									infoPasswordError.setVisibility(View.VISIBLE);
								}
							}
						});
			}
		}
	}
	
	/**
	 * Posts an appraisal using the caller's "pid" and "tagid" string extras plus Constants.USER_ID
	 * and CODE. On success the response data is handed to EvaluateResultInfoActivity through the
	 * ModelSingle singleton, which is set before startActivity, and the login screen then
	 * finishes.
	 */
	private void createEv(){
		String pid = this.getIntent().getStringExtra("pid");
		String tagid = this.getIntent().getStringExtra("tagid");
		
		String uri = Constants.HOST + "api/project/appraise.html";
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", Constants.USER_ID);
		requestParams.put("code", Constants.CODE);
		requestParams.put("pid", pid+"");
		requestParams.put("tagid",tagid);
		
		SmartHttpClient.post(this, uri, requestParams,
				new SmartHandler<PostAppraiseResponse>(this, PostAppraiseResponse.class) {
					@Override
					public void onSuccess(PostAppraiseResponse result) {
						Intent intent = new Intent(LoginActivity.this, EvaluateResultInfoActivity.class);
						ModelSingle.getInstance().setObject(result.getData());
						startActivity(intent);
						LoginActivity.this.finish();
					}
		});
	}
}
