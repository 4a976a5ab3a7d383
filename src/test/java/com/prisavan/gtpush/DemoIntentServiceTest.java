/*
 * Robolectric tests that call the push intent service's callbacks directly with message objects
 * and check three things: acknowledgements kept by PushManager, reports the service posts to
 * BackendServer paths, and the notifications it posts. setUp starts a server and creates a fresh
 * service for each test. transmit is static because NotificationReceiverTest reuses it to get a
 * real tap intent. One test turns on AppLogger debug output, and tearDown turns it off again.
 */
package com.prisavan.gtpush;

import android.app.*;
import android.content.*;

import com.prisavan.AppHarness;
import com.prisavan.R;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

import app.live.AppLogger;
import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemoIntentServiceTest {
    /**
     * Having a title is what makes a payload produce a notification. The raw string is also what
     * the tap intent must carry back unchanged.
     */
    static final String PAYLOAD = "{\"title\":\"开课提醒\",\"body\":\"今晚八点直播\",\"type\":\"5\",\"channelNumber\":\"CH1\"}";
    BackendServer server;
    DemoIntentService service;

    @Before
    public void setUp() {
        server = AppHarness.start();
        service = Robolectric.buildService(DemoIntentService.class).create().get();
    }

    @After
    public void tearDown() {
        // debugEnabled is static, so leaving it on after the command-result test would keep
        // logging on for later tests.
        AppLogger.debugEnabled = false;
    }

    /** Plays Getui: hands the service a pass-through payload; returns the notifications shown. */
    static List<Notification> transmit(DemoIntentService service, String payload) {
        // Task "task1", message "msg1" and client id "cid1" are the values the later assertions
        // look for in feedback and reports.
        service.onReceiveMessageData(service, new GTTransmitMessage("app1", "task1", "msg1", payload.getBytes(), "com.tfking_health", "cid1"));
        // Lists every notification posted through the manager so far, not just the one from this
        // call.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Waits for the n-th report to path; gives the named fields of the first joined by "/". */
    String await(String path, int n, String... keys) {
        // Waits until at least n requests to the path are recorded. Fields are always read from
        // the first one. For example, keys uid, cid, taskid give "10001/cid1/task1". With no keys,
        // the result is "".
        AppHarness.idleUntil(() -> server.recorded(path).size() >= n);
        StringJoiner j = new StringJoiner("/");
        for (String k : keys) j.add(server.recorded(path).get(0).get(k));
        return j.toString();
    }

    @Test
    public void payloadIsAcknowledgedReportedAndNotified() {
        List<Notification> shown = transmit(service, PAYLOAD);
        // The acknowledgement is recorded as "taskid,messageid,code".
        assertTrue(PushManager.getInstance().feedbacks.contains("task1,msg1,90001"));
        assertEquals("10001/cid1/task1", await("/userInfo/addUserAppPush", 1, "uid", "cid", "taskid"));
        // The pt field is checked only for being exactly eight digits.
        assertTrue(await("/index/addIsSendDayJGMsg", 1, "userid", "cid", "contentId", "pt").matches("10001/cid1/task1/\\d{8}"));
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("开课提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚八点直播", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.push_small, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        // Tapping the notification sends a broadcast to NotificationReceiver. The broadcast
        // carries the action and the untouched payload, which NotificationReceiverTest then feeds
        // to onReceive.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isBroadcast());
        assertEquals(NotificationReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(10001, tap.getIntExtra("action", 0));
        assertEquals(PAYLOAD, tap.getStringExtra("transmit_data"));
    }

    @Test
    public void payloadWithoutJsonTitleIsReportedButNotNotified() {
        // Plain text and JSON without a title both post nothing. Both are still reported, so the
        // await below waits for two reports.
        assertTrue(transmit(service, "纯文本消息").isEmpty());
        assertTrue(transmit(service, "{\"body\":\"无标题\"}").isEmpty());
        await("/userInfo/addUserAppPush", 2);
        // Lets pending work finish before checking that the second report path stayed empty.
        // Otherwise a late request could go unseen.
        AppHarness.settle();
        assertTrue(server.recorded("/index/addIsSendDayJGMsg").isEmpty());
    }

    @Test
    public void nonEmptyClientIdIsReported() {
        // The empty id must be dropped. A count of 1 after settle shows that only "cid9" was sent,
        // with platform "2", and saved on the user.
        service.onReceiveClientId(service, "");
        service.onReceiveClientId(service, "cid9");
        assertEquals("10001/cid9/2", await("/index/addCIDMsg", 1, "userid", "cid", "platform"));
        AppHarness.settle();
        assertEquals(1, server.recorded("/index/addCIDMsg").size());
        assertEquals("cid9", server.user(AppHarness.UID).get("cid").getAsString());
    }

    @Test
    public void commandResultCodesMapToTheirTexts() {
        AppLogger.debugEnabled = true;
        // Clears earlier log lines so that only this test's messages are searched.
        ShadowLog.clear();
        String[] codes = {"20001", "20007", "30005", "0"};
        service.onReceiveCommandResult(service, new SetTagCmdMessage("s1", codes[0]));
        service.onReceiveCommandResult(service, new SetTagCmdMessage("s2", codes[1]));
        service.onReceiveCommandResult(service, new BindAliasCmdMessage("s3", codes[2]));
        service.onReceiveCommandResult(service, new UnBindAliasCmdMessage("s4", codes[3]));
        service.onReceiveCommandResult(service, new FeedbackCmdMessage("app1", "task1", "90001", "ok", 1L, "cid1"));
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetuiSdkDemo")) log.append(item.msg).append('\n');
        int[] texts = {R.string.add_tag_error_count, R.string.add_tag_unknown_exception, R.string.bind_alias_error_cid_lost, R.string.unbind_alias_success};
        // Each line must read "sn = sN, code = C, text = …", with the text looked up from the
        // matching string resource. Example: s1, code 20001, add_tag_error_count.
        for (int i = 0; i < 4; i++) assertTrue(log.toString(), log.toString().contains("sn = s" + (i + 1) + ", code = " + codes[i] + ", text = " + service.getString(texts[i])));
        assertTrue(log.toString().contains("actionid = 90001"));
    }

    @Test
    public void sdkNotificationArrivalAndClickAreReported() {
        // For a notification the SDK shows itself, arrival is reported to both report paths. The
        // click goes to the open path with the user id.
        GTNotificationMessage msg = new GTNotificationMessage("app1", "task2", "msg2", "com.tfking_health", "cid2", "标题", "内容");
        service.onNotificationMessageArrived(service, msg);
        assertEquals("cid2/task2", await("/userInfo/addUserAppPush", 1, "cid", "taskid"));
        assertEquals("cid2/task2", await("/index/addIsSendDayJGMsg", 1, "cid", "contentId"));
        service.onNotificationMessageClicked(service, msg);
        assertEquals("10001/cid2/task2", await("/index/addOpenDayJGMsg", 1, "userid", "cid", "contentId"));
    }
}
