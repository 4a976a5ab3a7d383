/*
 * Keeps a static, insertion-ordered set of activities. track adds an activity and untrack removes
 * it, and a repeated track stores it only once.
 */
package app.live;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

/** 记录保存过状态、尚未销毁的 Activity */
public class ActivityTracker {
    private static final Set<Activity> tracked = new LinkedHashSet<>();

    public static void track(Activity activity) {
        tracked.add(activity);
    }

    public static void untrack(Activity activity) {
        tracked.remove(activity);
    }
}
