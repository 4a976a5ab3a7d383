/*
 * ListView with a pull-down refresh header at position 0 and a 加载更多 footer at the end. Touch
 * handling drives the header text and starts a refresh; a footer tap or stopping at the bottom
 * starts loading more. Both call out through PullRefreshListener. Any data change on the adapter
 * clears both busy states.
 */
package com.prisavan.view.xlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.live.DensityUtil;

/**
 * 下拉刷新、上拉加载的 ListView。第 0 行是刷新头（故条目位置要减 1），末尾是“加载更多”脚。
 * 下拉超过 60dp 松手刷新；点脚或滑到底加载更多；适配器数据变化时结束刷新/加载状态。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Header and footer are TextViews inside wrapper rows added once in the constructor.
     */
    private final TextView headerText, footerText;
    /**
     * Pull threshold in pixels (60dp); it also sets the header and footer padding.
     */
    private final int pullDistance;
    private PullRefreshListener listener;
    /**
     * The adapter the observer is registered on, kept so it can be unregistered when the adapter
     * changes.
     */
    private ListAdapter observed;
    /**
     * refreshing and loading block repeat starts until stopRefresh or stopLoadMore, or a data
     * change, clears them.
     */
    private boolean refreshEnable = true, loadEnable = true, refreshing, loading;
    /**
     * -1 means no press start has been recorded for the current gesture.
     */
    private float downY = -1;

    /**
     * Any notifyDataSetChanged on the adapter ends both states, so callers need not call stop
     * themselves after updating data.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            stopRefresh();
            stopLoadMore();
        }
    };

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Header and footer are added here, before any setAdapter call, as older ListView versions
        // require.
        pullDistance = DensityUtil.dpToPx(context, 60);
        headerText = addRow(true);
        headerText.setVisibility(GONE);
        footerText = addRow(false);
        footerText.setText("加载更多");
        // A footer tap goes through the same guards as scrolling to the bottom.
        footerText.setOnClickListener(v -> startLoadMore());
        setOnScrollListener(this);
    }

    /** 头、脚各包一层 LinearLayout，文字 GONE 时这一行高度为 0；不可选中，不触发条目点击 */
    private TextView addRow(boolean header) {
        LinearLayout row = new LinearLayout(getContext());
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // The padding is pullDistance/4, so 15dp above and below the text.
        text.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
        row.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Passing false for isSelectable keeps the rows out of item clicks and selection.
        if (header) addHeaderView(row, null, false);
        else addFooterView(row, null, false);
        return text;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer stop this list's
        // states.
        if (observed != null) observed.unregisterDataSetObserver(dataObserver);
        observed = adapter;
        if (adapter != null) adapter.registerDataSetObserver(dataObserver);
        // The observer is on the raw adapter, so it still fires after ListView wraps it for the
        // header and footer.
        super.setAdapter(adapter);
    }

    public void setXListViewListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    /** 关闭时隐藏“加载更多” */
    public void setPullLoadEnable(boolean enable) {
        // Resets the loading state and the footer text whether the feature is switched on or off.
        loadEnable = enable;
        loading = false;
        footerText.setText("加载更多");
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void startRefresh() {
        // Does nothing while disabled or already refreshing.
        if (!refreshEnable || refreshing) return;
        refreshing = true;
        headerText.setText("正在刷新…");
        headerText.setVisibility(VISIBLE);
        // Jumps to position 0 so the header showing 正在刷新… is on screen.
        setSelection(0);
        if (listener != null) listener.onRefresh();
    }

    public void startLoadMore() {
        // Loading more is refused during a refresh, so the two never overlap.
        if (!loadEnable || loading || refreshing) return;
        loading = true;
        footerText.setText("正在加载…");
        if (listener != null) listener.onLoadMore();
    }

    public void stopRefresh() {
        refreshing = false;
        // Hiding the header collapses its row to zero height.
        headerText.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        // Only the text is restored; whether the footer is shown is left to setPullLoadEnable.
        footerText.setText("加载更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If ACTION_DOWN was not seen here, the first move becomes the start point.
                if (downY < 0) downY = ev.getY();
                // The hint appears only at the top of the list and only while pulling down.
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && ev.getY() > downY) {
                    // At density 2 pullDistance is 120px: a pull of 130px shows 松开刷新, and 100px
                    // shows 下拉刷新.
                    headerText.setText(ev.getY() - downY > pullDistance ? "松开刷新" : "下拉刷新");
                    headerText.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While a refresh is running, the header stays visible on release.
                if (!refreshing) {
                    headerText.setVisibility(GONE);
                    // Only ACTION_UP can start a refresh; CANCEL just hides the hint.
                    if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0 && getFirstVisiblePosition() == 0
                            && ev.getY() - downY > pullDistance) startRefresh();
                }
                // Cleared so the next gesture needs a fresh start point.
                downY = -1;
                break;
        }
        // The list always handles the event as well, so normal scrolling goes on during a pull.
        return super.onTouchEvent(ev);
    }

    /**
     * Loads more when scrolling stops with the last row (the footer) visible. getCount includes
     * header and footer, so at least one data row is required: with no items the count is 2 and
     * nothing loads.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 手动滑到最后一行（脚）时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) startLoadMore();
    }

    /**
     * Empty because the OnScrollListener interface requires it; only the scroll state is used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
