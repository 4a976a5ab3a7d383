// Stand-in for the GrowingIO core state holder (app state, device UUID, config; config is null until GrowingIO starts).
package com.growingio.android.sdk.collection;

import java.util.UUID;

public class CoreInitialize {
    public static boolean started;
    private static final String deviceId = UUID.randomUUID().toString();

    public static class CoreAppState {
        // 未配置项目 ID
        public String getProjectId() {
            return null;
        }
    }

    public static class DeviceUUIDFactory {
        public String getDeviceId() {
            return deviceId;
        }
    }

    public static class GConfig {
        public String getAppUserId() {
            return GrowingIO.getInstance().userId;
        }
    }

    public static CoreAppState coreAppState() {
        return new CoreAppState();
    }

    public static DeviceUUIDFactory deviceUUIDFactory() {
        return new DeviceUUIDFactory();
    }

    // null 表示核心 SDK 未初始化
    public static GConfig config() {
        return started ? new GConfig() : null;
    }
}
