/*
 * The runnable re-posts itself before calling onTick, so a stop() called inside onTick still
 * removes the next tick.
 */
package app.live;

import android.os.Handler;
import android.os.Looper;

import com.prisavan.activities.BaseActivity;

/**
 * 主线程定时任务：start() 后每 60 秒调用一次 onTick()，stop() 停止。
 */
public abstract class TimedTask {
    private static final long PERIOD = 60 * 1000L;
    protected BaseActivity activity;
    private final Handler timer = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timer.postDelayed(this, PERIOD);
            onTick();
        }
    };

    public TimedTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void start() {
        // Removing first makes repeated start() calls leave only one pending tick. The first tick
        // arrives one full period later, not immediately.
        timer.removeCallbacks(tick);
        timer.postDelayed(tick, PERIOD);
    }

    public void stop() {
        timer.removeCallbacks(tick);
    }

    protected abstract void onTick();
}
