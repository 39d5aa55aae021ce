/*
 * Resets a password by phone: the user requests an SMS code for an 11-character number, then
 * submits the number and code to the reset endpoint. Requesting a code disables its button and
 * starts a worker thread that ticks once a second for 60 seconds. Each tick goes to a main-thread
 * Handler that rewrites the button label, and the button is re-enabled at the end. Both requests
 * go through SmartHttpClient and show the server's message on success.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.uz24.immigration.api.response.BaseResponse;
import com.uz24.immigration.api.response.GetCodeResponse;
import com.uz24.immigration.dialog.SimpleTextDialog;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.DeviceUtil;

public class ForgotPwActivity extends Activity implements View.OnClickListener {

    private EditText mCodeEdit;
    private EditText mPhoneEdit;
    private Button btnGetCode;
    private Button btnReset;

    /**
     * Created on the main thread, so handleMessage runs there and can touch the button. msg.what
     * is the count the worker sent and is shown one lower, e.g. 60 shows 59 seconds and 1 shows
     * the resend text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int time = msg.what - 1;
            if (time == 0) {
                btnGetCode.setText("重新发送验证码");
            } else {
                btnGetCode.setText(time + "秒重新发送");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pw);

        mCodeEdit = (EditText) findViewById(R.id.captcha);
        mPhoneEdit = (EditText) findViewById(R.id.phone);
        btnGetCode = (Button) findViewById(R.id.fetch_code);
        btnReset = (Button) findViewById(R.id.reset_pwd);
        btnReset.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // Pre-fills the number only when the device reports one.
        if (DeviceUtil.getPhoneNumber(this) != null) {
            mPhoneEdit.setText(DeviceUtil.getPhoneNumber(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fetch_code:
                fetchCode();
                break;
            case R.id.reset_pwd:
                resetPw();
                break;
        }
    }

    private void fetchCode() {
        String phone = mPhoneEdit.getText().toString();
        // Same checks as resetPw: empty number first, then a length other than 11; either case
        // shows a dialog and sends nothing.
        if (phone.equals("")) {
            SimpleTextDialog dialog = new SimpleTextDialog(this, getResources().getString(R.string.register_null_phone));
            dialog.show();
        } else if (phone.length() != 11) {
            SimpleTextDialog dialog = new SimpleTextDialog(this, getResources().getString(R.string.register_error_phone));
            dialog.show();
        } else {
            // The number is URL-encoded before it goes into the query string.
            String url = Constants.HOST + "api/index/send.html?mobile=" + Uri.encode(phone) + "&type=2";
            SmartHttpClient.get(this, url, new SmartHandler<GetCodeResponse>(this, GetCodeResponse.class) {
                @Override
                public void onSuccess(GetCodeResponse response) {
                    Toast.makeText(ForgotPwActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
            // Disabled as soon as the request is sent, whatever its outcome, and re-enabled only
            // when the countdown ends.
            btnGetCode.setClickable(false);
            // Countdown of 60 seconds before a new code may be requested
            new Thread() {
                @Override
                public void run() {
                    // Sends 60, 59, ... 1 one second apart, so the loop runs 60 times before temp
                    // reaches 0.
                    int temp = 60;
                    do {
                        SystemClock.sleep(1000);
                        Message msg = Message.obtain();
                        msg.what = temp--;
                        handler.sendMessage(msg);
                    } while (temp != 0);
                    // Re-enabling is posted to the same handler, so it runs on the main thread
                    // after the last countdown message.
                    handler.post(new Runnable() {
                        public void run() {
                            btnGetCode.setClickable(true);
                        }
                    });
                }
            }.start();
        }
    }

    public void resetPw() {
        String phone = mPhoneEdit.getText().toString();
        String code = mCodeEdit.getText().toString();
        if (phone.equals("")) {
            SimpleTextDialog dialog = new SimpleTextDialog(this, getResources().getString(R.string.register_null_phone));
            dialog.show();
        } else if (phone.length() != 11) {
            SimpleTextDialog dialog = new SimpleTextDialog(this, getResources().getString(R.string.register_error_phone));
            dialog.show();
        } else if (code.equals("")) {
            SimpleTextDialog dialog = new SimpleTextDialog(this, getResources().getString(R.string.register_null_code));
            dialog.show();
        } else {
            // Both values are URL-encoded into the query string.
            String url = Constants.HOST + "api/index/resetpwd.html?mobile=" + Uri.encode(phone) + "&code=" + Uri.encode(code);
            SmartHttpClient.get(this, url, new SmartHandler<BaseResponse>(this, BaseResponse.class) {
                @Override
                public void onSuccess(BaseResponse response) {
                    // The server's message is shown in a dialog, and the screen stays open after a
                    // successful reset.
                    SimpleTextDialog dialog = new SimpleTextDialog(ForgotPwActivity.this,  response.getMsg());
                    dialog.show();
                }
            });
        }
    }
}
