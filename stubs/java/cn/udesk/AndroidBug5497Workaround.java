// Stand-in for the Udesk SDK's full-screen keyboard resize workaround (no-op: nothing to work around off-device).
package cn.udesk;

import android.app.Activity;

public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
    }
}
