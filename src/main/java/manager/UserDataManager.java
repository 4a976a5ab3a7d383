/*
 * Process-wide singleton holding a push parameter that is handed out once, plus exit cleanup and a
 * record of when the notification dialog was closed.
 */
package manager;

import android.content.Context;
import android.preference.PreferenceManager;

import com.prisavan.App;
import com.prisavan.bean.PushParam;

/** 用户运行期数据：待处理的推送参数、退出处理、通知弹窗关闭记录 */
public class UserDataManager {
    private static UserDataManager instance;
    private PushParam pushParam;

    /**
     * synchronized makes the lazy creation produce one instance even when called from several
     * threads.
     */
    public static synchronized UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    public synchronized void setPushParam(PushParam pushParam) {
        this.pushParam = pushParam;
    }

    /** 推送参数只交出一次 */
    public synchronized PushParam getPushParam(Context context) {
        // Reading and clearing happen under the same lock, so two callers never both get the same
        // param; every later call returns null until a new one is set.
        PushParam param = pushParam;
        pushParam = null;
        return param;
    }

    /**
     * Stops App's session refresh, log upload and tracking work, then drops any pending push
     * param.
     */
    public void onAppExit(Context context) {
        App app = App.getInstance();
        app.stopSessionRefresh();
        app.stopLogUpload();
        app.stopTrackingTask();
        setPushParam(null);
    }

    public void markNotificationDialogClosed(Context context) {
        // Stores the current time in milliseconds in the default SharedPreferences; apply writes
        // in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("notification_dialog_closed", System.currentTimeMillis()).apply();
    }
}
