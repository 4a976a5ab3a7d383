// Stand-in for the GrowingIO analytics core entry point (keeps config, user id and tracked events; sends nothing).
package com.growingio.android.sdk.collection;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class GrowingIO {
    private static final GrowingIO instance = new GrowingIO();

    public Configuration configuration;
    public String userId;
    public final List<String> events = new ArrayList<>();

    // GrowingTouch 要求含 "track-x.y.z" 且不低于 2.6.9；测试可改
    public static String version = "track-2.8.4";

    public static String getVersion() {
        return version;
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        instance.configuration = configuration;
        CoreInitialize.started = true;
        return instance;
    }

    // 未初始化时也返回实例（调用不报错）
    public static GrowingIO getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void track(String eventId) {
        events.add(eventId);
    }
}
