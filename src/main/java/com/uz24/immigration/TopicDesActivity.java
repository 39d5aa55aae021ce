/*
 * Shows a description screen for one topic, picked by the integer "pid" extra in the launching
 * intent. onCreate binds the views, sets a title for the known pids and then fetches the
 * description text from the server for that pid. The ok button passes the same pid on to
 * TopicActivity and closes this screen, but only when DeviceUtil reports a usable network.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.uz24.immigration.api.response.GetProjectDesResponse;
import com.uz24.immigration.dialog.SimpleTextDialog;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.DeviceUtil;

public class TopicDesActivity extends Activity implements OnClickListener {
	private TextView txtTitle;
	private TextView txtDes;
	/**
	 * Topic id from the intent extra "pid". It is 0 when the extra is absent, and 0 matches no
	 * title branch.
	 */
	int pid;
	View btn_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_des);

		pid = getIntent().getIntExtra("pid", 0);
		txtTitle = (TextView) findViewById(R.id.title);
		txtDes = (TextView) findViewById(R.id.des);
		btn_ok = findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// Only pids 1, 2, 3 and 9 get a title here. Any other pid leaves the title view with the
		// text from the layout.
		if (pid == 1) {
			txtTitle.setText(R.string.l_title_immigrate);
		} else if (pid == 2) {
			txtTitle.setText(R.string.l_title_board);
		} else if (pid == 3) {
			txtTitle.setText(R.string.l_title_board_buying);
		} else if (pid == 9) {
			txtTitle.setText(R.string.l_tech_immigrate);
		}

		// Called after the views are bound, because the success callback writes into txtDes.
		getTopicDes();
	}

	private void getTopicDes() {
		// For pid 2 this requests Constants.HOST + "api/project/getdes.html?pid=2".
		String url = Constants.HOST + "api/project/getdes.html?pid=" + pid;
		SmartHttpClient.get(this, url, new SmartHandler<GetProjectDesResponse>(
				this, GetProjectDesResponse.class) {

			@Override
			public void onSuccess(GetProjectDesResponse response) {
				// The handler was given GetProjectDesResponse.class as the type of response it
				// delivers. The text is the des field of its data object.
				txtDes.setText(response.getData().getDes());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_ok:
			// Without a usable network the screen stays open and a short text dialog is shown
			// instead.
			if (DeviceUtil.isNetOk(this)) {
				Intent intent = new Intent(this, TopicActivity.class);
				intent.putExtra("pid", pid);
				startActivity(intent);
				// Finishing after the start removes this screen, so going back from TopicActivity
				// does not return here.
				this.finish();
			} else {
				new SimpleTextDialog(this, "请检查网络").show();
			}
			break;
		}
	}
}
