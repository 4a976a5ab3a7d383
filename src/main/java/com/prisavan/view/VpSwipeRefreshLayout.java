/*
 * Pull-to-refresh layout that gives up a gesture once it turns horizontal, leaving it to a
 * horizontally scrolling child. The decision is made on each gesture's first clear movement and
 * held until the next ACTION_DOWN; every other case falls through to SwipeRefreshLayout.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** 横向滑动（ViewPager、TabLayout）时不拦截事件的下拉刷新 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The system's touch-slop distance in pixels for this context; smaller movements are ignored.
     */
    private final int touchSlop;
    private float startX, startY;
    private boolean horizontal;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Each new gesture starts undecided.
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is horizontal it stays so until the next ACTION_DOWN, even if the
                // finger later moves vertically.
                if (horizontal) return false;
                float dx = Math.abs(ev.getX() - startX), dy = Math.abs(ev.getY() - startY);
                // With a slop of 16px, dx 20 and dy 10 counts as horizontal; dx 20 and dy 25 does
                // not and goes to the refresh logic.
                if (dx > touchSlop && dx > dy) {
                    horizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
