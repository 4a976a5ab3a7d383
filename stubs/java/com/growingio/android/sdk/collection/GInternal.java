// Stand-in for the GrowingIO core's internal registry of feature versions.
package com.growingio.android.sdk.collection;

import java.util.HashMap;
import java.util.Map;

public class GInternal {
    private static final GInternal instance = new GInternal();
    public final Map<String, String> featuresVersions = new HashMap<>();

    public static GInternal getInstance() {
        return instance;
    }

    public GInternal addFeaturesVersion(String feature, String version) {
        featuresVersions.put(feature, version);
        return this;
    }
}
