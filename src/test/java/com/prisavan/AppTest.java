/*
 * Exercises App-level services against the replacement backend: session refresh, the periodic
 * log-upload and tracking timers, the activity list, device id and channel lookup, and the time
 * limit on the saved account. setUp starts the backend and clears App.pendingLogs, the shared
 * static buffer that both timers drain. tearDown stops both timers, so a timer left running cannot
 * drain logs queued by the next test. Uploads are observed through what the server recorded at
 * /CollectLog, one record per log entry.
 */
package com.prisavan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.prisavan.loginandregister.ChooseLoginModeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.live.CommonParams;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private App app;
    private BackendServer server;

    @Before
    public void setUp() {
        app = App.getInstance();
        server = AppHarness.start();
        // pendingLogs is static and would otherwise carry over between tests, so it is reset
        // before each one.
        App.pendingLogs = null;
    }

    @After
    public void tearDown() {
        app.stopLogUpload();
        app.stopTrackingTask();
    }

    /**
     * Builds an array of objects that each hold only an action key. For example, logs("a1", "a2")
     * gives [{"action":"a1"},{"action":"a2"}].
     */
    private static JSONArray logs(String... actions) throws Exception {
        JSONArray a = new JSONArray();
        for (String s : actions) a.put(new JSONObject().put("action", s));
        return a;
    }

    /**
     * Returns a set, so upload order and duplicate actions do not affect the comparison.
     */
    private Set<String> collected() {
        Set<String> actions = new HashSet<>();
        for (Map<String, String> log : server.recorded("/CollectLog")) actions.add(log.get("action"));
        return actions;
    }

    @Test
    public void refreshSessionExtendsTheBackendSession() {
        long expires = server.user(AppHarness.UID).get("expires").getAsLong();
        String session = App.getAccount(app).getSessionid();
        List<String> urls = new ArrayList<>();
        // The listener captures the URL of each request passing through the queue. Only the first
        // URL is checked, for an https scheme.
        App.requestQueue.addRequestEventListener((r, e) -> urls.add(r.getUrl()));
        app.refreshSession(session);
        assertTrue(urls.get(0).startsWith("https://"));
        AppHarness.idleUntil(() -> server.recorded("/userInfo/refreshSession").size() == 1);
        Map<String, String> p = server.recorded("/userInfo/refreshSession").get(0);
        assertEquals(session, p.get("sessionid"));
        assertEquals("androidapp", p.get("from"));
        // The server-side expiry must have grown past its earlier value, which shows that the
        // refresh reached the backend and extended the session.
        assertTrue(server.user(AppHarness.UID).get("expires").getAsLong() > expires);
    }

    @Test
    public void logUploadSendsPendingLogsEachIntervalUntilStopped() throws Exception {
        App.pendingLogs = logs("a1", "a2");
        // A one-second interval keeps the test short. The two entries arrive as two /CollectLog
        // records and leave the buffer empty.
        app.uploadIntervalSeconds = 1;
        app.startLogUpload();
        AppHarness.idleUntil(() -> server.recorded("/CollectLog").size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("a1", "a2")), collected());
        assertEquals(0, App.pendingLogs.length());
        app.stopLogUpload();
        App.pendingLogs.put(new JSONObject().put("action", "a3"));
        // Waiting 1.5 seconds, longer than one interval, shows that the new entry stays unsent
        // once stopLogUpload has run.
        Thread.sleep(1500);
        assertEquals(1, App.pendingLogs.length());
    }

    @Test
    public void trackingTaskUploadsEveryMinuteUntilStopped() throws Exception {
        ChooseLoginModeActivity activity = Robolectric.buildActivity(ChooseLoginModeActivity.class).setup().get();
        App.pendingLogs = logs("t1");
        app.startTrackingTask(activity);
        // After 59 seconds of looper time the entry is still queued, so nothing is uploaded before
        // the full minute. The next second triggers the upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(1, App.pendingLogs.length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.idleUntil(() -> collected().contains("t1"));
        assertEquals(0, App.pendingLogs.length());
        app.stopTrackingTask();
        App.pendingLogs.put(new JSONObject().put("action", "t2"));
        // Two more minutes pass without an upload, which shows that stopTrackingTask removed the
        // scheduled repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(1, App.pendingLogs.length());
    }

    @Test
    public void destroyedActivityLeavesTheActivityList() {
        // The list is read by reflection, and the same list instance is checked before and after
        // destroy.
        List<?> activities = ReflectionHelpers.getStaticField(App.class, "activityStack");
        ActivityController<ChooseLoginModeActivity> screen = Robolectric.buildActivity(ChooseLoginModeActivity.class).setup();
        assertTrue(activities.contains(screen.get()));
        screen.destroy();
        assertFalse(activities.contains(screen.get()));
    }

    @Test
    public void deviceIdFallsBackToALocalIdKeptInPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        String id = App.deviceId;
        assertFalse(id.isEmpty());
        assertEquals(id, sp.getString("deviceid", ""));
        assertEquals(id, App.getDeviceId(app));
        assertEquals(id, CommonParams.build(app).get("deviceid"));
        // Removing the stored preference does not change the answer while App.deviceId still holds
        // the id. Only after App.deviceId is cleared is a new id made, and the next call returns
        // that same fresh id.
        sp.edit().remove("deviceid").commit();
        assertEquals(id, App.getDeviceId(app));
        App.deviceId = "";
        String fresh = App.getDeviceId(app);
        assertNotEquals(id, fresh);
        assertEquals(fresh, App.getDeviceId(app));
    }

    @Test
    public void channelsComeFromManifestMetaData() {
        assertEquals("ytk", App.getUmengChannel(app));
        assertEquals("ytk", App.channelName);
        // A null context yields null rather than an exception.
        assertNull(App.getUmengChannel(null));
    }

    @Test
    public void savedAccountIsReadBackOnlyWithinThreeHours() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // 3 × 60 × 60 × 1000 = 10,800,000 ms.
        long threeHours = 3 * 60 * 60 * 1000L;
        App.restoreAccountFromBundle(new Bundle());
        // The saved time is one minute inside the three-hour window, so the saved uid comes back.
        sp.edit().putLong("app_account_time", System.currentTimeMillis() - threeHours + 60000).commit();
        assertEquals(AppHarness.UID, App.getAccount(app).getUid());
        App.restoreAccountFromBundle(new Bundle());
        // The saved time is one second past the window, so getAccount yields an account with an
        // empty uid.
        sp.edit().putLong("app_account_time", System.currentTimeMillis() - threeHours - 1000).commit();
        assertEquals("", App.getAccount(app).getUid());
    }
}
