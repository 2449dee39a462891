/*
 * Supplies a plain ListView as the refreshable content and registers itself as that list's scroll
 * listener. Top detection compares the first child's top with the list padding. Bottom detection
 * compares the last visible position with the adapter count, which includes any footer row. With
 * scroll loading on, a text footer mirrors the base class's load state. A scroll state change
 * while the last row is on screen calls startLoading.
 */
package com.lk.zh.main.langkunzw.viewRefrash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView；setScrollLoadEnabled(true)后列表滚动到最后一行时自动加载下一页，
 * 底部显示加载状态。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private TextView mFooterView;
    private boolean mScrollLoadEnabled;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    /**
     * 滚动到底部时自动加载更多
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        // Repeating the current value returns early, so the footer is never added twice.
        if (mScrollLoadEnabled == scrollLoadEnabled) {
            return;
        }
        mScrollLoadEnabled = scrollLoadEnabled;
        ListView listView = getRefreshableView();
        if (scrollLoadEnabled) {
            // The footer is created once and reused each time scroll loading is turned back on.
            if (mFooterView == null) {
                mFooterView = new TextView(getContext());
                mFooterView.setGravity(Gravity.CENTER);
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                mFooterView.setPadding(0, padding, 0, padding);
            }
            // Null data and isSelectable false keep taps on the footer from reaching the item
            // click listener.
            listView.addFooterView(mFooterView, null, false);
            // Sets the footer text at once instead of waiting for the next state change.
            onLoadStateChanged();
        } else {
            listView.removeFooterView(mFooterView);
        }
    }

    @Override
    protected void onLoadStateChanged() {
        if (mFooterView == null) {
            return;
        }
        // No-more-data is checked first, so "没有更多了" shows even while a load is still flagged.
        if (!hasMoreData()) {
            mFooterView.setText("没有更多了");
        } else if (isPullLoading()) {
            mFooterView.setText("加载中...");
        } else {
            mFooterView.setText("上拉加载更多");
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        // A list with no laid-out children counts as at the top, so pull-down still works when
        // there is no data.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // E.g. padding 0 and the first row scrolled 5px up: its top is -5, so the list is not
        // ready.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return false;
        }
        // E.g. 11 rows plus the footer give count 12; the list is ready once the last visible
        // position reaches 11.
        return listView.getLastVisiblePosition() >= adapter.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops or a fling begins with the last row on screen. startLoading
        // itself refuses while loading or refreshing, or when there is no more data.
        if (mScrollLoadEnabled
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
