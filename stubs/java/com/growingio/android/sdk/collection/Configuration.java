// Stand-in for the GrowingIO core start-up configuration (keeps the values it is given).
package com.growingio.android.sdk.collection;

import java.util.Map;

public class Configuration {
    public boolean trackAllFragments, testMode, debugMode;
    public String channel;
    public DeeplinkCallback deeplinkCallback;

    public interface DeeplinkCallback {
        void onReceive(Map<String, String> params, int errorCode, String errorMessage);
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration setDeeplinkCallback(DeeplinkCallback callback) {
        this.deeplinkCallback = callback;
        return this;
    }
}
