/*
 * Static entry points that pass push registration, initialisation and unregistration straight to
 * the GPushManager singleton, plus a fixed SDK version string.
 */
package com.growingio.android.sdk.gpush.core;

import android.content.Context;

import com.growingio.android.sdk.gpush.core.config.GPushConfig;

/**
 * <p>GrowingPush的使用入口</p>
 */
public final class GrowingPush {

    public static void registerPush(Context context, GPushConfig config) {
        GPushManager.getInstance().registerPush(context, config);
    }

    public static void initPush(Context context, GPushConfig config) {
        GPushManager.getInstance().initPush(context, config);
    }

    public static void unRegisterPush() {
        GPushManager.getInstance().unRegister();
    }

    public static String sdkVersion() {
        return "1.2.0";
    }
}
