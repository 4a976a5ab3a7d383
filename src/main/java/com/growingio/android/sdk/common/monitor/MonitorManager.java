/*
 * Registers one monitoring client under a fixed alias and sends messages, exceptions, events and
 * breadcrumbs to it. register tags the client with the project id, the device and app user, and
 * the SDK release. The filter rule passed at registration answers true only for throwables whose
 * first target stack frame lies in selected SDK sub-packages. Every forwarding method first checks
 * the volatile flag, so nothing is sent before register or after unRegister, and getBreadcrumbs
 * falls back to an empty list.
 */
package com.growingio.android.sdk.common.monitor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.growingio.android.sdk.collection.CoreInitialize;
import com.growingio.android.sdk.gtouch.GTouchSdk;
import com.growingio.android.sdk.monitor.Monitor;
import com.growingio.android.sdk.monitor.MonitorClient;
import com.growingio.android.sdk.monitor.analysis.Analysed;
import com.growingio.android.sdk.monitor.analysis.Analyser;
import com.growingio.android.sdk.monitor.analysis.GIOAnalyser;
import com.growingio.android.sdk.monitor.event.Breadcrumb;
import com.growingio.android.sdk.monitor.event.EventBuilder;
import com.growingio.android.sdk.monitor.event.Sdk;
import com.growingio.android.sdk.monitor.event.User;

import java.util.ArrayList;
import java.util.List;

public class MonitorManager {
    public final static String SDK_NAME = "GTouchSdk";

    public final static String GTOUCH_MONITOR_ALIAS = "gtouch_monitor";
    private static final String PROJECT_ID = "ai";
    private static final String MONITOR_DSN = "https://MONITOR_PUBLIC_KEY@monitor.example/4";
    /**
     * Read by every forwarding method; volatile makes a change made on one thread visible to the
     * others.
     */
    private static volatile boolean mEnabled;

    public static void register(Context context){
        // A second call while enabled does nothing, so the first Context and settings stay in
        // place.
        if (!mEnabled){
            MonitorClient client = Monitor.register(
                    GTOUCH_MONITOR_ALIAS,
                    MONITOR_DSN,
                    context,
                    new MonitorClient.FilterThrowableRule() {
                        @Override
                        public boolean filterThrowable(Throwable e) {
                            Analyser analyser = GIOAnalyser.getInstance().getAnalyser();
                            Analysed analysed = analyser.getLastAnalysed();
                            // Compares by identity, not equals: the analyser's cached result is
                            // reused only for the very same throwable object, otherwise it is
                            // analysed again.
                            if (analysed == null || analysed.getThrowable() != e) {
                                analysed = analyser.analyze(e);
                            }
                            return isSdkException(analysed);
                        }
                    }
            );
            client.setPriority(Integer.MAX_VALUE);
            // With the shown GTouchSdk the release is "GTouchSdk-1.2.0".
            client.setRelease(SDK_NAME + "-" + GTouchSdk.getVersionName());
            client.getContext().addTag(PROJECT_ID, CoreInitialize.coreAppState().getProjectId());
            client.getContext().setUser(new User(CoreInitialize.deviceUUIDFactory().getDeviceId(), CoreInitialize.config().getAppUserId()));
            client.getContext().addIntegrationSdk(new Sdk(SDK_NAME, GTouchSdk.getVersionName()));
            // Set only after the client is fully configured, so the send methods never reach a
            // half-set-up client through this flag.
            mEnabled = true;
        }
    }

    // Only exceptions thrown from the SDK's own sub-packages are reported
    private static boolean isSdkException(Analysed analysedInfo) {
        if (analysedInfo != null && analysedInfo.isFindTarget()) {
            StackTraceElement stackTraceElement = analysedInfo.getFirstTargetElement();
            if (stackTraceElement != null) {
                String exceptionClassName = stackTraceElement.getClassName();
                String sdkPackage = "com.growingio.android.sdk";
                // "com.growingio.android.sdk" has 25 characters, so sub is 26 and skips the
                // following dot; for "com.growingio.android.sdk.gtouch.Foo" the check at offset 26
                // sees "gtouch" and returns true.
                int sub = sdkPackage.length() + 1;
                return exceptionClassName.startsWith(sdkPackage) && (exceptionClassName.startsWith("gtouch", sub)
                        || exceptionClassName.startsWith("gmonitor", sub)
                        || exceptionClassName.startsWith("gpush", sub)
                        || exceptionClassName.startsWith("common", sub));
            }
        }
        // Reached when there is no analysis, no target was found, or the first target element is
        // null.
        return false;
    }
    public static void unRegister(){
        if (mEnabled){
            // The client is dropped before the flag is cleared, so a later register builds a fresh
            // one.
            Monitor.unregister(GTOUCH_MONITOR_ALIAS);
            mEnabled = false;
        }
    }
    public static boolean isEnabled(){
        return mEnabled;
    }

    public static void sendMessage(String message) {
        // The stored client is looked up by alias on each call instead of being held in a field.
        if (mEnabled) Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS).sendMessage(message);
    }

    public static void sendException(Throwable throwable) {
        if (mEnabled) Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS).sendException(throwable);
    }

    public static void sendEvent(EventBuilder event) {
        if (mEnabled) Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS).sendEvent(event);
    }


    public static void recordBreadcrumb(Breadcrumb breadcrumb) {
        if (mEnabled) Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS).getContext()
                .recordBreadcrumb(breadcrumb);
    }

    public static
    @NonNull
    List<Breadcrumb> getBreadcrumbs() {
        // Returns the client's own breadcrumb list when enabled; otherwise a new empty list, so
        // callers never get null.
        if (mEnabled) return Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS).getContext().getBreadcrumbs();
        else return new ArrayList<>();
    }
}
