/*
 * Tests the SDK monitor manager: register stores one client under the GTouch alias, messages,
 * events and breadcrumbs go to that client, and unRegister disables it and drops later input.
 * setUp unregisters first and marks the core as started, so each test begins with a fresh
 * registration. client.sent records, in order, everything that reached the client. Exceptions are
 * sent only when their stack passes through an SDK sub-package other than collection.
 */
package com.growingio.android.sdk.common.monitor;

import com.growingio.android.sdk.collection.CoreInitialize;
import com.growingio.android.sdk.monitor.Monitor;
import com.growingio.android.sdk.monitor.MonitorClient;
import com.growingio.android.sdk.monitor.event.Breadcrumb;
import com.growingio.android.sdk.monitor.event.EventBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MonitorManagerTest {
    private MonitorClient client;

    @Before
    public void register() {
        MonitorManager.unRegister();
        CoreInitialize.started = true;
        MonitorManager.register(RuntimeEnvironment.getApplication());
        client = Monitor.getStoredClient(MonitorManager.GTOUCH_MONITOR_ALIAS);
    }

    /**
     * The top frame is outside the SDK and only the second frame is in className, so the filter
     * must look beyond the first frame.
     */
    private static Throwable thrownIn(String className) {
        Throwable t = new RuntimeException(className);
        t.setStackTrace(new StackTraceElement[]{new StackTraceElement("app.live.X", "run", null, 1),
                new StackTraceElement(className, "run", null, 2)});
        return t;
    }

    @Test
    public void sendsAndBreadcrumbsGoToTheStoredClientUntilUnregister() {
        // The client's release is "GTouchSdk-1.2.0".
        assertEquals("GTouchSdk-1.2.0", client.release);
        // Registering again keeps the same stored client.
        MonitorManager.register(RuntimeEnvironment.getApplication());
        assertSame(client, Monitor.getStoredClient(MonitorManager.GTOUCH_MONITOR_ALIAS));
        EventBuilder event = new EventBuilder();
        Breadcrumb crumb = new Breadcrumb();
        MonitorManager.sendMessage("m");
        MonitorManager.sendEvent(event);
        MonitorManager.recordBreadcrumb(crumb);
        assertEquals(Arrays.asList("m", event), client.sent);
        assertEquals(Collections.singletonList(crumb), MonitorManager.getBreadcrumbs());
        MonitorManager.unRegister();
        assertFalse(MonitorManager.isEnabled());
        assertNull(Monitor.getStoredClient(MonitorManager.GTOUCH_MONITOR_ALIAS));
        // After unRegister the late message and breadcrumb are dropped: breadcrumbs stay empty and
        // sent still holds two items.
        MonitorManager.sendMessage("late");
        MonitorManager.recordBreadcrumb(crumb);
        assertTrue(MonitorManager.getBreadcrumbs().isEmpty());
        assertEquals(2, client.sent.size());
    }

    @Test
    public void onlyExceptionsFromTheSdkSubPackagesAreSent() {
        List<Throwable> expected = new ArrayList<>();
        for (String sub : new String[]{"gtouch.GTouchManager", "collection.GrowingIO", "gpush.core.GPushManager",
                "gmonitor.Reporter", "common.monitor.MonitorManager"}) {
            Throwable t = thrownIn("com.growingio.android.sdk." + sub);
            MonitorManager.sendException(t);
            // Exceptions from collection are left out; the other four SDK sub-packages are sent,
            // and an app class is never sent.
            if (!sub.startsWith("collection")) expected.add(t);
        }
        MonitorManager.sendException(thrownIn("com.prisavan.App"));
        assertEquals(expected, client.sent);
    }
}
