/*
 * Tests the GrowingTouch entry points: startWithConfig starts the touch manager only when the core
 * SDK is started, the process is the main one and the core version is a track build of 2.6.9 or
 * later, and from 2.8.4 it records a "tv" feature version. Popup and push calls are checked
 * against the state of GTouchManager and GPushManager. reset restores version track-2.8.4, a
 * started core, empty feature versions and a stopped manager before every test. startWith repeats
 * that per call and reports "started tv", for example "true 1.2.0".
 */
package com.growingio.android.sdk.gtouch;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.growingio.android.sdk.collection.CoreInitialize;
import com.growingio.android.sdk.collection.GInternal;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.gpush.core.GPushManager;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;
import com.growingio.android.sdk.gtouch.utils.DebugTrackHelper;
import com.growingio.android.sdk.gtouch.widget.banner.BannerData;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrowingTouchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GTouchManager manager = GTouchManager.getInstance();

    @Before
    public void reset() {
        // Shared singletons keep state between tests, so each field is set back here.
        GrowingIO.version = "track-2.8.4";
        CoreInitialize.started = true;
        GInternal.getInstance().featuresVersions.clear();
        manager.started = false;
    }

    private String startWith(String version) {
        GrowingIO.version = version;
        GInternal.getInstance().featuresVersions.clear();
        manager.started = false;
        GrowingTouch.startWithConfig(app, new GTouchConfig());
        // A missing "tv" entry prints as "null".
        return manager.started + " " + GInternal.getInstance().featuresVersions.get("tv");
    }

    @Test
    public void startThenPopupAndPushGoThroughTheManagers() {
        GTouchConfig config = new GTouchConfig().setEventPopupEnable(true);
        GrowingTouch.startWithConfig(app, config);
        assertTrue(manager.started);
        assertSame(config, manager.getTouchConfig());
        GrowingTouch.setEventPopupEnable(false);
        assertFalse(GrowingTouch.isEventPopupEnabled());
        // Turns the popup back on and also sets the manager's and DebugTrackHelper's app-open
        // flags.
        GrowingTouch.enableEventPopupAndGenerateAppOpenEvent();
        assertTrue(GrowingTouch.isEventPopupEnabled() && manager.appOpenEventGenerated && DebugTrackHelper.appOpenEventStage);
        assertFalse(GrowingTouch.isEventPopupShowing());
        GrowingTouch.registerPush();
        assertTrue(GPushManager.getInstance().registered);
        assertSame(app, GPushManager.getInstance().context);
        GrowingTouch.unRegisterPush();
        assertFalse(GPushManager.getInstance().registered);
    }

    @Test
    public void coreVersionMustBeTrack269OrLaterAndFrom284RegistersTv() {
        // Below 2.6.9 the error names 2.6.9; a version without a track prefix, such as "2.9.0",
        // gets the integration message.
        assertTrue(assertThrows(RuntimeException.class, () -> startWith("track-2.6.8")).getMessage().contains("2.6.9"));
        assertTrue(assertThrows(RuntimeException.class, () -> startWith("2.9.0")).getMessage().contains("请集成"));
        // Both failures leave the manager unstarted.
        assertFalse(manager.started);
        // autotrack 2.6.9 starts but records no tv version, while track 2.8.4 records 1.2.0.
        assertEquals("true null", startWith("autotrack-2.6.9"));
        assertEquals("true 1.2.0", startWith("track-2.8.4"));
    }

    @Test
    public void nothingStartsOutsideTheMainProcessOrBeforeTheCore() {
        CoreInitialize.started = false;
        // With the core not started, the manager stays stopped but the tv version is still
        // recorded.
        assertEquals("false 1.2.0", startWith("track-2.8.4"));
        CoreInitialize.started = true;
        // The current pid is given a ":pushservice" process name, making it a non-main process.
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":pushservice", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(push));
        // "none" would fail the version check, yet nothing throws, so the process check returns
        // before the version is checked.
        assertEquals("false null", startWith("none"));
    }

    @Test
    public void bannerKeyIsRequiredAndFailuresPassThrough() {
        // An empty key throws before any callback is used.
        assertThrows(IllegalArgumentException.class, () -> GrowingTouch.loadBannerData("", null));
        List<Object> got = new ArrayList<>();
        GrowingTouch.loadBannerData("home", new BannerDataCallback() {
            @Override
            public void onSuccess(BannerData bannerData) {
                got.add(bannerData);
            }

            @Override
            public void onLoadFailed(int errorCode, String errorMsg) {
                got.add(errorCode);
                got.add(errorMsg);
            }
        });
        // A failed load reports code -1 and a message that includes the key.
        assertEquals(-1, got.get(0));
        assertTrue(((String) got.get(1)).contains("home"));
    }
}
