// Stand-in for the GrowingIO touch SDK's event popup listener.
package com.growingio.android.sdk.gtouch.listener;

public interface EventPopupListener {
    void onLoadSuccess(String eventId, String eventType);

    void onLoadFailed(String eventId, String eventType, int code, String msg);

    boolean onClicked(String eventId, String eventType, String message);

    void onCancel(String eventId, String eventType);

    void onTimeout(String eventId, String eventType);
}
