// Stand-in for the GrowingIO SDK logger (writes to android.util.Log).
package com.growingio.android.sdk.common.log;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
