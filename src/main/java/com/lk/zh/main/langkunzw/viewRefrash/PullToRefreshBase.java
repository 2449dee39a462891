/*
 * Vertical LinearLayout: a zero-height text header sits above a subclass-supplied content view,
 * which takes the remaining weight. When the content is at its top, a downward move past the touch
 * slop is intercepted. The header then grows to half the finger travel, and on release it either
 * starts a refresh (header held at mRefreshHeight, listener called) or collapses. An upward move
 * at the bottom with pull-load enabled calls startLoading, which subclasses may also call.
 * mPullRefreshing and mPullLoading keep refresh and loading from overlapping until the owner
 * reports completion with onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
package com.lk.zh.main.langkunzw.viewRefrash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新控件的基类：上面是一个提示头(TextView)，下面是子类创建的可刷新View。
 * 在可刷新View已到顶部时向下拖动，松手时拖动距离够了就回调onPullDownToRefresh；
 * 加载更多的状态(正在加载、是否还有数据)也放在这里，由子类决定何时开始加载。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉刷新
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * 加载更多
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private TextView mHeaderView;
    private T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * 到底部后向上拖动是否加载更多
     */
    private boolean mPullLoadEnabled;
    /**
     * True from a release past the threshold until onPullDownRefreshComplete; while true, new
     * pull-downs and startLoading are refused.
     */
    private boolean mPullRefreshing;
    /**
     * True from startLoading until onPullUpRefreshComplete; while true, further loads and
     * pull-downs are refused.
     */
    private boolean mPullLoading;
    /**
     * Starts true. Once set false, startLoading does nothing until setHasMoreData(true).
     */
    private boolean mHasMoreData = true;
    private CharSequence mLastUpdatedLabel = "";
    private int mTouchSlop;
    /**
     * 头部拉到这个高度松手就刷新
     */
    private int mRefreshHeight;
    /**
     * Y of the press. It is moved to the point where a drag starts, so the header height counts
     * from there and not from the press.
     */
    private float mDownY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp in pixels, e.g. 120px at density 2.
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Called from the base constructor, before the subclass's field initialisers and
        // constructor body have run, so the implementation must not depend on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the content fill whatever height the header leaves.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * 创建可刷新的View，构造时调用
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的View是否已到顶部
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 可刷新的View是否已到底部
     */
    protected abstract boolean isReadyForPullUp();

    /**
     * 加载更多的状态变了(开始、结束、有无更多数据)，子类据此更新底部提示
     */
    protected void onLoadStateChanged() {
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel = label;
        // The header text is only rewritten when idle, so a new label does not replace "松开刷新" or
        // "正在刷新..." in the middle of a gesture or refresh.
        if (!mIsBeingDragged && !mPullRefreshing) {
            setHeaderText("下拉刷新");
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        onLoadStateChanged();
    }

    /**
     * Until this is called, mPullRefreshing stays true and both pull-down and loading are refused.
     */
    public void onPullDownRefreshComplete() {
        mPullRefreshing = false;
        setHeaderHeight(0);
        setHeaderText("下拉刷新");
    }

    public void onPullUpRefreshComplete() {
        mPullLoading = false;
        onLoadStateChanged();
    }

    protected boolean hasMoreData() {
        return mHasMoreData;
    }

    protected boolean isPullLoading() {
        return mPullLoading;
    }

    /**
     * 开始加载下一页：有更多数据、且没有正在刷新或加载时才回调
     */
    protected void startLoading() {
        // Without a listener nothing happens. The flag is set before the callback, so a listener
        // that completes synchronously leaves it false again, and the footer shows the loading
        // text before the listener runs.
        if (!mHasMoreData || mPullLoading || mPullRefreshing || mRefreshListener == null) {
            return;
        }
        mPullLoading = true;
        onLoadStateChanged();
        mRefreshListener.onPullUpToRefresh(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev.getY());
                break;
        }
        // Returning true takes the rest of the gesture from the child; later moves and the release
        // arrive in onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsBeingDragged = false;
                // Claiming DOWN keeps the rest of the gesture coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev.getY());
                if (mIsBeingDragged) {
                    // Half the finger travel since the drag began, clamped at 0 when the finger
                    // moves back above the start. E.g. drag started at y=100 and finger now at
                    // y=340: height 120, which equals mRefreshHeight at density 2 and shows
                    // "松开刷新".
                    int height = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
                    setHeaderHeight(height);
                    setHeaderText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Compares the header height last set by a move, not the raw finger distance,
                    // with the threshold.
                    if (mHeaderView.getLayoutParams().height >= mRefreshHeight) {
                        mPullRefreshing = true;
                        // The header stays at the threshold height during the refresh, until
                        // onPullDownRefreshComplete collapses it.
                        setHeaderHeight(mRefreshHeight);
                        setHeaderText("正在刷新...");
                        if (mRefreshListener != null) {
                            mRefreshListener.onPullDownToRefresh(this);
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // 手指移动超过touchSlop：顶部向下拖开始下拉，底部向上拖(打开时)加载更多
    private void checkDrag(float y) {
        // Once a drag has started, the direction is not checked again for the rest of the gesture.
        if (mIsBeingDragged) {
            return;
        }
        float dy = y - mDownY;
        // Only the first crossing of the slop decides, and the start point moves to it. E.g. slop
        // 16px and press at y=200: a move to y=217 starts the drag, and the header counts from
        // 217.
        if (dy > mTouchSlop && !mPullRefreshing && !mPullLoading && isReadyForPullDown()) {
            mIsBeingDragged = true;
            mDownY = y;
        } else if (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
            // This branch does not start a drag, so the child keeps scrolling; it runs on every
            // such move, and repeats are refused while mPullLoading is true.
            startLoading();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.height = height;
        mHeaderView.setLayoutParams(params);
    }

    private void setHeaderText(String state) {
        // Two lines: the state word, then the last-updated label.
        mHeaderView.setText(state + "\n最后更新：" + mLastUpdatedLabel);
    }
}
