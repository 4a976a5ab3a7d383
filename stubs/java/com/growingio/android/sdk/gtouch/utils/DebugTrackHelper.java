// Stand-in for the GrowingIO touch SDK's debug tracking helper (keeps the last popup stage flags).
package com.growingio.android.sdk.gtouch.utils;

public class DebugTrackHelper {
    public static boolean eventPopupStageEnabled, appOpenEventStage;

    public static void enableEventPopupStage(boolean enable, boolean generateAppOpenEvent) {
        eventPopupStageEnabled = enable;
        appOpenEventStage = generateAppOpenEvent;
    }
}
