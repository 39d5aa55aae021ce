/*
 * A ListView whose header row can be pulled down to start a refresh and whose footer row can be
 * tapped to load more. Every touch goes through trackPull before normal dispatch. trackPull turns
 * the drag distance into a header state and a top padding, and changeState keeps the arrow,
 * spinner and tip text in line with that state. The header is hidden by a negative top padding
 * equal to its measured height and shown by raising that padding. Each cycle stays open until the
 * caller ends it with onRefreshComplete or onLoadMoreComplete.
 */
package com.ixvinor.android.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sdk.SdkContants;

/**
 * 下拉刷新 + 点击加载更多的 ListView。
 * 第一行是下拉头部(addHeaderView)，最后一行是"加载更多"的尾部。
 */
public class PullToRefreshListView extends ListView {

    /**
     * Called once when a pull is released past the threshold; the header stays in the refreshing
     * state until onRefreshComplete is called.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Called on a footer tap that starts a load; further taps are blocked until onLoadMoreComplete
     * or setCanLoadMore(false).
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    // 头部状态
    private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;

    /**
     * Only the top padding of this row moves during a pull: from -headHeight (hidden), through 0
     * (fully shown), to positive values while stretched.
     */
    private View headView;
    private ImageView arrowImageView;
    private ProgressBar headProgressBar;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    /**
     * Header height in pixels, used both as the hidden offset and as the pull distance needed to
     * reach RELEASE_TO_REFRESH.
     */
    private int headHeight;

    private ProgressBar footProgressBar;
    private TextView loadMoreTextView;

    /**
     * Turns the arrow up when the pull passes the threshold; fillAfter keeps it turned until the
     * arrow is cleared or reversed.
     */
    private final RotateAnimation animation = rotate(0, -180, 250);
    /**
     * Plays only when the state falls back from release to pull, turning the arrow back down.
     */
    private final RotateAnimation reverseAnimation = rotate(-180, 0, 200);

    /**
     * Changed only through changeState, so the header views always match it.
     */
    private int state = DONE;
    /**
     * Cleared on every up or cancel, so each gesture records its own start point.
     */
    private boolean recording; // 是否记录了起点
    private float startY;
    /**
     * A footer tap starts loading only when this is true and loadingMore is false.
     */
    private boolean canLoadMore = true;
    /**
     * Set by a footer tap; cleared by onLoadMoreComplete or by setCanLoadMore(false).
     */
    private boolean loadingMore;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors: builds the header and footer and adds both as
     * non-selectable list rows.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = inflater.inflate(R.layout.pull_to_refresh_head, null);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        // 还没布局，自己量一下头部高度
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header is measured by hand at the full display width with unlimited height; if the
        // width is not positive, it is left unspecified too.
        int width = getResources().getDisplayMetrics().widthPixels;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headView.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : unspecified,
                unspecified);
        headHeight = headView.getMeasuredHeight();
        // A zero height would let any downward move count as a full pull, so fall back to 60dp,
        // e.g. 180px at density 3.0.
        if (headHeight <= 0) {
            headHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
        }
        // Start hidden: a top padding of -headHeight pushes the whole header above the top of the
        // list.
        setHeadTop(-headHeight);
        addHeaderView(headView, null, false);

        View footView = inflater.inflate(R.layout.pull_to_refresh_load_more, null);
        footProgressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
        loadMoreTextView = (TextView) footView.findViewById(R.id.load_more);
        // A tap does nothing unless SdkContants.TAP_REFRESH is true, more can be loaded and no
        // load is running.
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SdkContants.TAP_REFRESH && canLoadMore && !loadingMore) {
                    loadingMore = true;
                    footProgressBar.setVisibility(View.VISIBLE);
                    loadMoreTextView.setText(R.string.p2refresh_doing_end_refresh);
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
        addFooterView(footView, null, false);
        // Sets the first footer text and hides the footer spinner.
        setCanLoadMore(true);
    }

    /**
     * Linear rotation about the view's centre; fillAfter holds the end angle, so changeState
     * clears the animation before it shows the arrow in a new state.
     */
    private static RotateAnimation rotate(float from, float to, long duration) {
        RotateAnimation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setInterpolator(new LinearInterpolator());
        a.setDuration(duration);
        a.setFillAfter(true);
        return a;
    }

    /**
     * Only the top padding changes; the other three are kept, so the header slides without
     * changing width.
     */
    private void setHeadTop(int top) {
        headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(),
                headView.getPaddingBottom());
    }

    // 在分发前跟踪，子 View 接住事件时也能下拉
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        trackPull(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Example with headHeight 60: a down at y=100 with the first row visible records startY=100. A
     * move to y=130 gives offset 30, so the state is PULL_TO_REFRESH with padding -30. A move to
     * y=180 gives offset 80, so the state is RELEASE_TO_REFRESH with padding 20, which stretches
     * the header. Lifting there starts the refresh.
     */
    private void trackPull(MotionEvent event) {
        float y = event.getY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Recording starts on a down at the top, or on the first move once the list reaches the
        // top. A drag that began lower down can therefore still pull, measured from where it
        // reached the top.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE && !recording)
                && getFirstVisiblePosition() == 0) {
            recording = true; // 列表在顶部时记下起点
            startY = y;
        }
        // Moves are ignored while refreshing, so the header stays at padding 0.
        if (action == MotionEvent.ACTION_MOVE && recording && state != REFRESHING) {
            int offset = (int) (y - startY);
            if (offset > 0) {
                changeState(offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                setHeadTop(offset - headHeight);
            } else if (state != DONE) {
                changeState(DONE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only a real lift in the release state starts a refresh, and a cancel always
            // collapses. With no listener the state drops straight back to DONE, so the spinner is
            // not left running.
            if (state == RELEASE_TO_REFRESH && action == MotionEvent.ACTION_UP) {
                changeState(REFRESHING);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                } else {
                    changeState(DONE);
                }
            } else if (state != REFRESHING) {
                changeState(DONE);
            }
            recording = false;
        }
    }

    // 切换头部状态并刷新界面
    private void changeState(int newState) {
        // Move events repeat many times per gesture; returning on an unchanged state keeps the
        // arrow animation from restarting on each one.
        if (newState == state) {
            return;
        }
        int old = state;
        state = newState;
        switch (newState) {
        case PULL_TO_REFRESH:
        case RELEASE_TO_REFRESH:
            headProgressBar.setVisibility(View.GONE);
            arrowImageView.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            if (newState == RELEASE_TO_REFRESH) {
                arrowImageView.startAnimation(animation);
                tipsTextView.setText(R.string.p2refresh_release_refresh);
            } else {
                // Reverse only after release; entering pull from DONE leaves the arrow unrotated,
                // because DONE cleared its animation.
                if (old == RELEASE_TO_REFRESH) {
                    arrowImageView.startAnimation(reverseAnimation);
                }
                tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
            }
            break;
        case REFRESHING:
            // Holds the header fully shown at its natural height during the refresh.
            setHeadTop(0);
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.GONE);
            headProgressBar.setVisibility(View.VISIBLE);
            tipsTextView.setText(R.string.p2refresh_doing_head_refresh);
            break;
        default: // DONE
            setHeadTop(-headHeight);
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.VISIBLE);
            headProgressBar.setVisibility(View.GONE);
            tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
            break;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** 刷新完成：头部收起，更新"最近更新"时间 */
    public void onRefreshComplete() {
        changeState(DONE);
        // The time is the current local time as year-month-day and 24-hour hour:minute, using the
        // default locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
        lastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime) + time);
    }

    /** 加载更多完成：尾部恢复 */
    public void onLoadMoreComplete() {
        // The flag is cleared first, so that setCanLoadMore, called with the current value, resets
        // the footer spinner and text.
        loadingMore = false;
        setCanLoadMore(canLoadMore);
    }

    /** false：尾部显示"没有更多"，点击无效；true：点击加载更多 */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Disabling also ends a running load, so the footer shows its end text at once. Enabling
        // during a load leaves the spinner showing until onLoadMoreComplete.
        if (!canLoadMore) {
            loadingMore = false;
        }
        if (!loadingMore) {
            footProgressBar.setVisibility(View.GONE);
            loadMoreTextView.setText(canLoadMore ? R.string.p2refresh_end_click_load_more
                    : R.string.p2refresh_end_load_more);
        }
    }
}
