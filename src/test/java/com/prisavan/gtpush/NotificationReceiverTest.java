/*
 * Robolectric tests for NotificationReceiver, the target of the broadcast that a push
 * notification's tap sends. The first test builds a real tap intent through DemoIntentService. It
 * then checks that the open is reported, that SplashActivity starts with the page extras, and that
 * the main activity then opens the commodity screen. The second test shows that bad data gives one
 * error toast and starts and reports nothing. setUp clears the push parameter kept by
 * UserDataManager and any activities started earlier.
 */
package com.prisavan.gtpush;

import android.app.Application;
import android.content.Intent;

import com.prisavan.AppHarness;
import com.prisavan.AppLauncher;
import com.prisavan.R;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.loginandregister.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import manager.UserDataManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    Application app;
    BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = AppHarness.start();
        UserDataManager.getInstance().setPushParam(null);
        // Clearing here means getNextStartedActivity returns only what this test starts.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void tapReportsOpenAndRoutesThroughSplashAndMain() {
        DemoIntentService service = Robolectric.buildService(DemoIntentService.class).create().get();
        // The top-level courseId "1" is not what reaches the splash. The expected courseId is
        // 5101, the first courseList entry. The title extra carries SpecifiedPageTitle, not title.
        String payload = "{\"title\":\"新品\",\"SpecifiedPageId\":\"10\",\"SpecifiedPageTitle\":\"商品\",\"commodityId\":\"77\",\"ModuleId\":\"293\","
                + "\"courseId\":\"1\",\"categoryId\":\"1414\",\"channelNumber\":\"CH1\",\"courseList\":[{\"Id\":\"5101\"}]}";
        Intent tap = shadowOf(DemoIntentServiceTest.transmit(service, payload).get(0).contentIntent).getSavedIntent();
        new NotificationReceiver().onReceive(app, tap);
        AppHarness.idleUntil(() -> !server.recorded("/index/addOpenDayJGMsg").isEmpty());
        Map<String, String> open = server.recorded("/index/addOpenDayJGMsg").get(0);
        // The cid and task come from the defaults transmit uses: cid1 and task1.
        assertEquals(AppHarness.UID + "/cid1/task1", open.get("userid") + "/" + open.get("cid") + "/" + open.get("contentId"));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // NEW_TASK is needed because the splash is started from a receiver, not from an activity.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The final segment is empty, not "null", so the link extra is an empty string when the
        // payload has no link.
        assertEquals("10/77/293/5101/1414/CH1/商品/", splash.getStringExtra("pageId") + "/" + splash.getStringExtra("commodityId") + "/"
                + splash.getStringExtra("moduleId") + "/" + splash.getStringExtra("courseId") + "/" + splash.getStringExtra("categoryId") + "/"
                + splash.getStringExtra("channelNumber") + "/" + splash.getStringExtra("title") + "/" + splash.getStringExtra("link"));
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        // After the splash has run with these extras, starting the app routes to commodity 77.
        MainActivity main = AppLauncher.startApp();
        assertEquals("77", AppHarness.started(main, CommodityDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void malformedDataShowsErrorAndStartsNothing() {
        // A non-JSON payload with action 10001 shows the unknown_error toast.
        new NotificationReceiver().onReceive(app, new Intent().putExtra("action", 10001).putExtra("transmit_data", "not json"));
        assertEquals(app.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        // An action of 1 with an empty object starts nothing and reports no open. A toast count of
        // 1 shows that this call added no toast.
        new NotificationReceiver().onReceive(app, new Intent().putExtra("action", 1).putExtra("transmit_data", "{}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        AppHarness.settle();
        assertTrue(server.recorded("/index/addOpenDayJGMsg").isEmpty());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
