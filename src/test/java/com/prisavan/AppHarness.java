/*
 * Tests call this first: start waits out and stops the previous server, starts a new one, installs
 * LocalStack into the app and logs in the seeded user, so activities must be built after it.
 * idleUntil and settle drive the main looper, where Volley replies are delivered, while real time
 * passes for the network threads. started and next take the intent an activity started last and
 * check its class.
 */
package com.prisavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.prisavan.bean.Account;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.LocalStack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test and launcher support: a fresh backend replacement, the app pointed at it, the seeded user logged in. */
public final class AppHarness {
    /**
     * Seeded user whose account JSON start logs in.
     */
    public static final String UID = "10001";

    private AppHarness() {
    }

    public static BackendServer start() {
        BackendServer old = BackendServer.current();
        // Null on the first start in a run.
        if (old != null) {
            // Replies still due to the earlier app would otherwise land on its screens later.
            idleUntil(AppHarness::replied);
            old.stop();
        }
        BackendServer server = BackendServer.start();
        LocalStack.install(App.getInstance());
        login(server.accountJson(UID));
        return server;
    }

    /** Logs in the account given as JSON (a seeded user's, or one with another session). */
    public static void login(String accountJson) {
        App.saveAccount(App.getInstance(), new Gson().fromJson(accountJson, Account.class));
    }

    /** Runs the main looper until the condition holds (Volley replies arrive there); fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        // A wall-clock deadline, because idling the looper does not advance real time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle runs only tasks already due; the sleep gives background threads time to post
            // replies.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets posted work run and every request's reply arrive when there is nothing visible to wait for. */
    public static void settle() {
        // Thirty rounds of 10 ms of looper time plus 10 ms sleep, about 300 ms in all, so short
        // posted delays fire before waiting for the queue to drain.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idleUntil(AppHarness::replied);
    }

    /** No request of App.requestQueue is still waiting for its reply to be delivered. */
    private static boolean replied() {
        // Reads Volley's private mCurrentRequests; RequestQueue guards this set by synchronizing
        // on it, so the read takes the same lock.
        Set<?> inFlight = ReflectionHelpers.getField(App.requestQueue, "mCurrentRequests");
        synchronized (inFlight) {
            return inFlight.isEmpty();
        }
    }

    /** The intent {@code from} started last, checking its class. */
    public static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent, so a second call sees the one started before
        // it or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the activity that {@code from} started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Passing the intent delivers its extras to the new activity before setup runs.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }
}
