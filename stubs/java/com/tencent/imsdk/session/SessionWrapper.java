// Stand-in for the Tencent IM SDK's process helper: is this the app's main process.
package com.tencent.imsdk.session;

import android.content.Context;

import com.growingio.android.sdk.gpush.core.utils.SystemUtil;

public class SessionWrapper {
    // 与 GrowingIO 推送核心替身的主进程判断相同
    public static boolean isMainProcess(Context context) {
        return SystemUtil.isMainProcess(context);
    }
}
