/*
 * Shows the web page named by the launching Intent's "url" extra in a ProgressWebView, with the
 * "title" extra as the header text when one is given. Links to the same host as that starting URL
 * load in place, and other links go to an ACTION_VIEW activity. The "mode" extra decides how the
 * screen closes: in notification mode both the back key and the back button start HomeActivity
 * with NEW_TASK|CLEAR_TOP before finishing. onResume and onPause bracket a page-view statistic.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.uz24.immigration.js.JsOperation;

import sdk.widget.ProgressWebView;

public class NewsInfoActivity extends Activity implements View.OnClickListener {
	
	public static final int MODE_NORMAL = 0;
	public static final int MODE_NOTI = 1;
	private int mode;
	
	private TextView txtTitle;
	private ProgressWebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_info);
		mode = getIntent().getIntExtra("mode", MODE_NORMAL);
		String title = getIntent().getStringExtra("title");
		txtTitle = (TextView) findViewById(R.id.title);
		findViewById(R.id.back).setOnClickListener(this);
		String url = getIntent().getStringExtra("url");
		Log.d("SDK_LOG", "url " +url);
		
		webView = (ProgressWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() { 
            public boolean shouldOverrideUrlLoading(WebView view, String url) { 
                    if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                        view.loadUrl(url);// 使用当前WebView处理同一站点的跳转
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));// 其他站点交给浏览器，不让它拿到 client 对象
                    }
                    return true;// true表示此事件在此处被处理，不需要再广播
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages loaded here reach the JsOperation instance through the global name client; they
        // can only call it because JavaScript is enabled on the line above.
        webView.addJavascriptInterface(new JsOperation(this), "client");
        webView.loadUrl(url);
        
        // An empty or missing title leaves the layout's default header text.
        if(title != null && !title.equals("")) {
        	txtTitle.setText(title);
        }
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back) {
			// This must stay in step with onBackPressed so both ways of leaving behave alike.
			if(mode == MODE_NOTI) {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}
	@Override
	public void onBackPressed() {
		if(mode == MODE_NOTI) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}
	protected void onResume() {
		// The page name must match the one in onPause so each start has a matching end.
		FrontiaStatistics.newInstance(this).pageviewStart(this, "最新资讯->资讯详情");
		super.onResume();
	}

	@Override
	protected void onPause() {
		FrontiaStatistics.newInstance(this).pageviewEnd(this, "最新资讯->资讯详情");
		super.onPause();
	}
}
