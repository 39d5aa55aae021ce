/*
 * Lets a user send feedback with a title and a body of up to 140 characters. The post button sends
 * both to the server together with the stored user id and code, and a successful reply closes the
 * screen.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.uz24.immigration.api.response.BaseResponse;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.DeviceUtil;
import sdk.util.EditTextUtil;

public class FeedbackActivity extends Activity implements View.OnClickListener {

    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        titleEdit = (EditText) findViewById(R.id.answer_title);
        contentEdit = (EditText) findViewById(R.id.answer_content);
        TextView counter = (TextView) findViewById(R.id.counter);
        // Ties the body field to the counter view with a limit of 140.
        new EditTextUtil(this, contentEdit, counter).setLimit(140, null);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_post).setOnClickListener(this);
    }

    private void postFeedback() {
        // Hides the keyboard first; both fields are sent as typed, with no check for empty input.
        DeviceUtil.hideKeyBoard(titleEdit, this);
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String url = Constants.HOST + "api/user/feedback.html";
        RequestParams params = new RequestParams();
        // The user id and code come from the global Constants, so they must be set before this
        // screen posts.
        params.put("uid", Constants.USER_ID);
        params.put("code", Constants.CODE);
        params.put("title", title);
        params.put("con", content);
        SmartHttpClient.post(this, url, params, new SmartHandler<BaseResponse>(this, BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse response) {
                // The screen closes only here, in onSuccess; until then the typed text stays on
                // screen.
                FeedbackActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_post:
                postFeedback();
                break;
        }
    }
}
