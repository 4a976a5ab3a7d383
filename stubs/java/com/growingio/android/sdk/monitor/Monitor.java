// Stand-in for the GrowingIO crash monitor registry (keeps registered clients by alias).
package com.growingio.android.sdk.monitor;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Monitor {
    private static final Map<String, MonitorClient> clients = new HashMap<>();

    public static synchronized MonitorClient register(String alias, String dsn, Context context, MonitorClient.FilterThrowableRule rule) {
        MonitorClient client = new MonitorClient(dsn, rule);
        clients.put(alias, client);
        return client;
    }

    public static synchronized void unregister(String alias) {
        clients.remove(alias);
    }

    public static synchronized MonitorClient getStoredClient(String alias) {
        return clients.get(alias);
    }
}
