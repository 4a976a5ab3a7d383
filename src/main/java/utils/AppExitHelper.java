/*
 * Cancels every queued Volley request with a filter that matches all, then empties the shared
 * bitmap cache.
 */
package utils;

import com.prisavan.App;

/** 退出应用时释放全局资源 */
public class AppExitHelper {

    public static void release() {
        if (App.requestQueue != null) {
            App.requestQueue.cancelAll(request -> true);
        }
        App.bitmapCache.evictAll();
    }
}
