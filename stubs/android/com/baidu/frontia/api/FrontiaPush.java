// Stand-in for Baidu Frontia's push API; the real Baidu push service can't be had here.
// It only keeps whether push is on (one flag for the whole process).
package com.baidu.frontia.api;

import android.content.Context;
import android.util.Log;

public class FrontiaPush {

    private static boolean working;

    private FrontiaPush() {
    }

    public static FrontiaPush newInstance(Context context) {
        return new FrontiaPush();
    }

    /**
     * This stub only sets a flag, whereas Baidu's push API starts its push service.
     */
    public void start() {
        working = true;
        Log.d("SDK_LOG", "push start");
    }

    public void stop() {
        working = false;
        Log.d("SDK_LOG", "push stop");
    }

    public boolean isPushWorking() {
        return working;
    }
}
