// Stand-in for a GrowingIO monitor client's context (tags, user, integrated SDKs, breadcrumbs).
package com.growingio.android.sdk.monitor;

import com.growingio.android.sdk.monitor.event.Breadcrumb;
import com.growingio.android.sdk.monitor.event.Sdk;
import com.growingio.android.sdk.monitor.event.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorContext {
    public final Map<String, String> tags = new HashMap<>();
    public final List<Sdk> sdks = new ArrayList<>();
    public User user;
    private final List<Breadcrumb> breadcrumbs = new ArrayList<>();

    public void addTag(String name, String value) {
        tags.put(name, value);
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void addIntegrationSdk(Sdk sdk) {
        sdks.add(sdk);
    }

    public synchronized void recordBreadcrumb(Breadcrumb breadcrumb) {
        breadcrumbs.add(breadcrumb);
    }

    public synchronized List<Breadcrumb> getBreadcrumbs() {
        return new ArrayList<>(breadcrumbs);
    }
}
