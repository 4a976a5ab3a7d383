/*
 * Fixed version code, version name and SDK name; MonitorManager builds its release tag from
 * getVersionName.
 */
package com.growingio.android.sdk.gtouch;

public class GTouchSdk {
    private final static String SDK_NAME = "GTouchSdk";

    public static int getVersionCode() {
        return 120;
    }

    public static String getVersionName() {
        return "1.2.0";
    }

    public static String getSdkName() {
        return SDK_NAME;
    }
}
