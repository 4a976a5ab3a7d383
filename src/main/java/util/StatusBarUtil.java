/*
 * Status-bar helpers that set dark-icon (light) mode by editing system UI flags, and paint the bar
 * with a solid colour.
 */
package util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** 状态栏：浅色模式（深色图标）与背景色 */
public class StatusBarUtil {

    /** 系统支持（6.0 及以上）时设置并返回 true */
    public static boolean setLightMode(Activity activity, boolean light) {
        // The light status bar flag exists from API 23; below that nothing changes and the caller
        // is told so.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Read-modify-write keeps every other system UI flag as it was.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status bar would hide the colour, and setStatusBarColor takes effect only
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
