/*
 * Null-tolerant checks used before touching data or an Activity.
 */
package app.live;

import android.app.Activity;

import java.util.Collection;
import java.util.Map;

public class ActivityUtils {

    /** null、空字符串、空集合、空 Map 视为空 */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        // Any other type, including numbers and arrays, counts as non-empty.
        return false;
    }

    /** null 视为正在关闭 */
    public static boolean isFinishing(Activity activity) {
        // isDestroyed also catches an activity that has been torn down without being flagged as
        // finishing.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
