// Stand-in for the GrowingIO monitor's integrated-SDK record.
package com.growingio.android.sdk.monitor.event;

public class Sdk {
    public final String name, version;

    public Sdk(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
