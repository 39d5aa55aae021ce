/*
 * Static GET and POST helpers that wrap AsyncHttpClient for screens. Each one checks connectivity,
 * shows a progress bar and sends the request. It then closes the bar and passes the body to the
 * handler's parse, or calls onFailQuest on failure. When DeviceUtil reports no network, the method
 * returns without sending, showing the bar or calling the handler at all.
 */
package sdk.http;

import android.app.Activity;
import android.util.Log;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import sdk.SdkContants;
import sdk.util.DeviceUtil;
import sdk.widget.tip.AppProgressBar;

/**
 * 封装了一些通用的HTTP操作
 */
public class SmartHttpClient {

    private static ProgressBar bar;

    /**
     * 发送GET请求，参数包含在URL字符串中
     */
    public static void get(final Activity context, final String url, final SmartHandler handler) {
        if (DeviceUtil.isNetOk(context)) {
            // Shown before the request is sent; both callbacks close it before the handler runs,
            // so the bar is gone before any dialog the handler opens.
            AppProgressBar.checkAndCreateProgressBar(context);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new StrongResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    Log.d(SdkContants.LOG, url + content);
                    AppProgressBar.closeProgressBar();
                    handler.parse(content);
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d(SdkContants.LOG, url + error.getMessage());
                    AppProgressBar.closeProgressBar();
                    handler.onFailQuest();
                }
            });
        }

    }

    /**
     * 发送参数是 RequestParams类的POST请求
     */
    public static void post(final Activity context, final String url, final RequestParams params, final SmartHandler handler) {
        if (DeviceUtil.isNetOk(context)) {
            AppProgressBar.checkAndCreateProgressBar(context);
            AsyncHttpClient client = new AsyncHttpClient();
            // Same flow as get, with params sent as the request body and included in the log
            // lines.
            client.post(url, params, new StrongResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    Log.d(SdkContants.LOG, url + params.toString() + "\n" + content);
                    AppProgressBar.closeProgressBar();
                    handler.parse(content);
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d(SdkContants.LOG, url + params.toString() + "\n" + error.getMessage());
                    AppProgressBar.closeProgressBar();
                    handler.onFailQuest();
                }
            });
        }

    }

}
