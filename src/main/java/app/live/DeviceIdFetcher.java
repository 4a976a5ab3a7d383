/*
 * fetch calls the listener synchronously on the calling thread, so callers get the empty id before
 * fetch returns.
 */
package app.live;

import android.content.Context;

/**
 * 设备标识（OAID）获取。本构建没有 OAID 提供方，直接回报空串，由调用方改用本地标识。
 */
public class DeviceIdFetcher {
    private final DeviceIdListener listener;

    public DeviceIdFetcher(DeviceIdListener listener) {
        this.listener = listener;
    }

    public void fetch(Context context) {
        listener.onDeviceIdReceived("");
    }

    public interface DeviceIdListener {
        void onDeviceIdReceived(String deviceId);
    }
}
