/*
 * Runs on the main thread. The null and length checks skip idle periods, and LogUploader does the
 * draining under the array's lock.
 */
package app.live;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;

/**
 * 打点上传：每个周期把待上传的日志（App.pendingLogs）交给 LogUploader。
 */
public class TrackingScheduler extends TimedTask {

    public TrackingScheduler(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onTick() {
        if (App.pendingLogs != null && App.pendingLogs.length() > 0) {
            LogUploader.upload(App.pendingLogs);
        }
    }
}
