// Stand-in for Baidu Frontia's statistics API; the real Baidu analytics service can't be had here.
// It only logs the calls and reports nothing.
package com.baidu.frontia.api;

import android.content.Context;
import android.util.Log;

import com.baidu.mobstat.SendStrategyEnum;

public class FrontiaStatistics {

    private static final String TAG = "SDK_LOG";

    private FrontiaStatistics() {
    }

    public static FrontiaStatistics newInstance(Context context) {
        return new FrontiaStatistics();
    }

    /**
     * Only logs the name, so pageviewStart and pageviewEnd are never paired or timed, whereas
     * Baidu's statistics SDK records how long each page was shown.
     */
    public void pageviewStart(Context context, String name) {
        Log.d(TAG, "pageviewStart " + name);
    }

    public void pageviewEnd(Context context, String name) {
        Log.d(TAG, "pageviewEnd " + name);
    }

    public void setAppDistributionChannel(String channel, boolean withPreferences) {
        Log.d(TAG, "channel " + channel);
    }

    public void setSessionTimeout(int seconds) {
        Log.d(TAG, "sessionTimeout " + seconds);
    }

    public void enableExceptionLog() {
        Log.d(TAG, "enableExceptionLog");
    }

    public void setReportId(String reportId) {
        Log.d(TAG, "reportId " + reportId);
    }

    public void start(SendStrategyEnum strategy, int delay, int interval, boolean onlyWifi) {
        Log.d(TAG, "statistics start " + strategy + " " + delay + " " + interval + " " + onlyWifi);
    }
}
