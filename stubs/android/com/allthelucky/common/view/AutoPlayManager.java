// Stand-in for the allthelucky carousel's auto-play helper, which can't be had here.
package com.allthelucky.common.view;

import android.os.Handler;
import android.os.Looper;

/**
 * 自动翻页：先等 first 毫秒，之后每 interval 毫秒翻一页，共 times 次。
 */
public class AutoPlayManager {

    private final ImageIndicatorView indicatorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean enable;
    private int times = Integer.MAX_VALUE;
    private long first = 3000;
    private long interval = 3000;
    private int remain;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!enable || remain <= 0) {
                return;
            }
            int total = indicatorView.getTotalCount();
            if (total > 0) {
                indicatorView.setCurrentItem((indicatorView.getCurrentIndex() + 1) % total);
            }
            remain--;
            if (remain > 0) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoPlayManager(ImageIndicatorView view) {
        this.indicatorView = view;
    }

    public void setBroadcastEnable(boolean enable) {
        this.enable = enable;
        if (!enable) {
            handler.removeCallbacks(turnPage);
        }
    }

    public void setBroadCastTimes(int times) {
        this.times = times;
    }

    public void setBroadcastTimeIntevel(long first, long interval) {
        this.first = first;
        this.interval = interval;
    }

    /** 开始轮播 */
    public void loop() {
        handler.removeCallbacks(turnPage);
        remain = times;
        if (enable && remain > 0) {
            handler.postDelayed(turnPage, first);
        }
    }
}
