/*
 * Runs the password-change screen. The three fields are checked in order, and the first failure is
 * shown in a SimpleTextDialog. When all checks pass, the old and new passwords are posted together
 * with the stored account's user id and code. On success the server's message is shown as a toast
 * and the screen closes.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.uz24.immigration.api.response.BaseResponse;
import com.uz24.immigration.dialog.SimpleTextDialog;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

public class ModifyPwActivity extends Activity implements View.OnClickListener {

	private EditText editOldPwd;
	private EditText editNewPwd1;
	private EditText editNewPwd2;
	private Button btnYes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pw);
		editOldPwd = (EditText) findViewById(R.id.old_pwd);
		editNewPwd1 = (EditText) findViewById(R.id.new_pwd1);
		editNewPwd2 = (EditText) findViewById(R.id.new_pwd2);
		btnYes = (Button) findViewById(R.id.modify_pwd);
		findViewById(R.id.back).setOnClickListener(this);
		btnYes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.modify_pwd:
			modifyPwd();
			break;
		}
	}

	/**
	 * Order of checks: old password empty, first new password empty, second new password empty,
	 * then mismatch. For example, "abc" and "abd" pass the empty checks and stop at the mismatch
	 * dialog without any request.
	 */
	private void modifyPwd() {
		String oldPwd = editOldPwd.getText().toString();
		String newPwd1 = editNewPwd1.getText().toString();
		String newPwd2 = editNewPwd2.getText().toString();
		if (oldPwd.equals("")) {
			SimpleTextDialog textDialog = new SimpleTextDialog(this,
					getResources().getString(R.string.null_old_password));
			textDialog.show();
		} else if (newPwd1.equals("")) {
			SimpleTextDialog textDialog = new SimpleTextDialog(this,
					getResources().getString(R.string.null_new_password1));
			textDialog.show();
		} else if (newPwd2.equals("")) {
			SimpleTextDialog textDialog = new SimpleTextDialog(this,
					getResources().getString(R.string.null_new_password2));
			textDialog.show();
		} else if (!newPwd1.equals(newPwd2)) {
			SimpleTextDialog textDialog = new SimpleTextDialog(
					this,
					getResources().getString(
							R.string.error_two_new_password));
			textDialog.show();
		} else {
			String httpUrl = Constants.HOST + "api/user/chpwd.html";
			RequestParams params = new RequestParams();
			// USER_ID and CODE are the values HomeActivity.fetchLocalAccount copied from
			// preferences.
			params.put("uid", Constants.USER_ID);
			params.put("code", Constants.CODE);
			params.put("old", oldPwd);
			// Only newPwd1 is sent, because at this point it equals newPwd2.
			params.put("new", newPwd1);
			SmartHttpClient.post(this, httpUrl, params,
					new SmartHandler<BaseResponse>(this, BaseResponse.class) {
						
						@Override
						public void onSuccess(BaseResponse result) {
							// The screen finishes only on success. No failure handler is
							// overridden here.
							Toast.makeText(ModifyPwActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
							ModifyPwActivity.this.finish();
						}
					});
		}
	}
}
