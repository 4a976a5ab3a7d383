// Stand-in for the GrowingIO touch (marketing popup) manager: keeps its config and flags, shows no popup, hands push to GrowingPush.
package com.growingio.android.sdk.gtouch;

import android.content.Context;

import com.growingio.android.sdk.gpush.core.GrowingPush;
import com.growingio.android.sdk.gpush.core.config.GPushConfig;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;

public class GTouchManager {
    private static final GTouchManager instance = new GTouchManager();

    public Context context;
    private GTouchConfig touchConfig = new GTouchConfig();
    public boolean started, appOpenEventGenerated;

    public static GTouchManager getInstance() {
        return instance;
    }

    public void startWithConfig(Context context, GTouchConfig config) {
        this.context = context.getApplicationContext();
        if (config != null) touchConfig = config;
        started = true;
    }

    public void enableEventPopup() {
        touchConfig.setEventPopupEnable(true);
    }

    public void disableEventPopup() {
        touchConfig.setEventPopupEnable(false);
    }

    public void enableEventPopupAndGenerateAppOpenEvent() {
        enableEventPopup();
        appOpenEventGenerated = true;
    }

    public GTouchConfig getTouchConfig() {
        return touchConfig;
    }

    // 没有弹窗服务，从不展示
    public boolean isEventPopupShowing() {
        return false;
    }

    // 推送交给推送核心
    public void registerPush() {
        GrowingPush.registerPush(context, new GPushConfig());
    }

    public void unRegisterPush() {
        GrowingPush.unRegisterPush();
    }
}
