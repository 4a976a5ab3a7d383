/*
 * Subclasses put their action in onViewClick. onClick first reports every click to the analytics
 * agent, including ignored repeats.
 */
package app.live;

import android.os.SystemClock;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

/** 点击监听：500 毫秒内的重复点击只响应第一次 */
public abstract class OnViewClickListener implements View.OnClickListener {
    /**
     * Starting far below zero lets the first click always pass. Halving Long.MIN_VALUE keeps now
     * minus it from overflowing.
     */
    private long lastClickTime = Long.MIN_VALUE / 2;

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
