/*
 * Slides a view between two offsets over 200 ms and leaves it drawn at the end point.
 */
package sdk.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class MoveBg {
    /**
     * 把滑块从 (fromX, fromY) 移到 (toX, toY)，停在终点
     */
    public static void moveFrontBg(View view, int fromX, int toX, int fromY, int toY) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(200);
        // Without fillAfter the view would jump back when the animation ends; its layout position
        // itself never changes.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
