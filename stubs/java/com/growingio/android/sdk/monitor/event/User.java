// Stand-in for the GrowingIO monitor's user record.
package com.growingio.android.sdk.monitor.event;

public class User {
    public final String deviceId, appUserId;

    public User(String deviceId, String appUserId) {
        this.deviceId = deviceId;
        this.appUserId = appUserId;
    }
}
