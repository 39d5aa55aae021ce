// Stand-in for the allthelucky image carousel library, which can't be had here:
// a small working ViewPager with a row of indicator dots, written from the app's calls.
package com.allthelucky.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager + 底部圆点指示器。
 */
@SuppressWarnings("deprecation")
public class ImageIndicatorView extends RelativeLayout {

    public interface OnItemClickListener {
        void OnItemClick(View view, int index);
    }

    private static final int COLOR_NORMAL = 0x88FFFFFF;
    private static final int COLOR_CURRENT = 0xFFFF8800;

    private final ViewPager viewPager;
    private final LinearLayout indicateLayout;
    private final List<View> viewList = new ArrayList<View>();
    private OnItemClickListener onItemClickListener;
    private int indicateStyle;
    private int currentIndex;

    public ImageIndicatorView(Context context) {
        this(context, null);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                refreshIndicator();
            }
        });

        indicateLayout = new LinearLayout(context);
        indicateLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicateLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicateLayout, params);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** 0：圆点，当前点变色；1：当前点变色并放大 */
    public void setIndicateStyle(int style) {
        this.indicateStyle = style;
    }

    /** 圆点行距底部的距离(dp) */
    public void setIndicateBottom(int dp) {
        LayoutParams params = (LayoutParams) indicateLayout.getLayoutParams();
        params.bottomMargin = dip(dp);
        indicateLayout.setLayoutParams(params);
    }

    /** 添加一页 */
    protected void addViewItem(View view) {
        final int index = viewList.size();
        viewList.add(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(v, index);
                }
            }
        });
    }

    /** 设置 adapter 并生成圆点 */
    public void show() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = viewList.get(position);
                if (view.getParent() == null) {
                    container.addView(view);
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicateLayout.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            indicateLayout.addView(new View(getContext()));
        }
        currentIndex = Math.min(currentIndex, Math.max(viewList.size() - 1, 0));
        refreshIndicator();
    }

    public int getTotalCount() {
        return viewList.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentItem(int index) {
        if (index < 0 || index >= viewList.size()) {
            return;
        }
        currentIndex = index;
        viewPager.setCurrentItem(index);
        refreshIndicator();
    }

    // 重画圆点：当前的高亮
    private void refreshIndicator() {
        for (int i = 0; i < indicateLayout.getChildCount(); i++) {
            boolean current = i == currentIndex;
            int size = dip(current && indicateStyle == 1 ? 8 : 6);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(current ? COLOR_CURRENT : COLOR_NORMAL);
            dot.setSize(size, size);
            View child = indicateLayout.getChildAt(i);
            child.setBackgroundDrawable(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = dip(3);
            child.setLayoutParams(params);
        }
    }

    private int dip(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
