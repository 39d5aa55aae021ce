/*
 * Keeps one static spinner centered over an activity's content frame: checkAndCreateProgressBar
 * removes any earlier spinner from its parent before adding and showing a new one, and
 * closeProgressBar removes it and clears the reference.
 */
package sdk.widget.tip;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AppProgressBar {

    /**
     * At most one spinner is tracked; creating another replaces it.
     */
    private static ProgressBar bar;

    public static void checkAndCreateProgressBar(Activity activity){
        if(bar!=null){
            ((ViewGroup) bar.getParent()).removeView(bar);
            bar=null;
        }
        bar=createProgressBar(activity,null);
        bar.setVisibility(View.VISIBLE);
    }

    public static void closeProgressBar(){
        if(bar!=null){
            ((ViewGroup) bar.getParent()).removeView(bar);
            bar=null;
        }
    }
    public static ProgressBar createProgressBar(Activity activity, Drawable customIndeterminateDrawable) {
        // The content view is cast to FrameLayout so the CENTER gravity in the layout params takes
        // effect.
        FrameLayout rootContainer = (FrameLayout) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ProgressBar progressBar = new ProgressBar(activity);
        // The bar is added hidden, so callers of createProgressBar must make it visible
        // themselves.
        progressBar.setVisibility(View.GONE);
        progressBar.setLayoutParams(layoutParams);
        if (customIndeterminateDrawable != null) {
            progressBar.setIndeterminateDrawable(customIndeterminateDrawable);
        }
        rootContainer.addView(progressBar);
        return progressBar;
    }
}
