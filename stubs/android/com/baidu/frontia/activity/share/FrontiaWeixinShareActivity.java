// Stand-in for Baidu Frontia's Weixin share callback activity; the real Baidu share service can't be had here.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class FrontiaWeixinShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        finish();
    }

    /** 启动的 intent 是否带有分享结果(extras 非空) */
    protected boolean handleIntent() {
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        boolean hasResult = extras != null && !extras.isEmpty();
        Log.d("SDK_LOG", "weixin share result " + (hasResult ? extras : "none"));
        return hasResult;
    }
}
