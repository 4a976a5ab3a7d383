// Stand-in for a GrowingIO monitor event builder (only passed around as a type).
package com.growingio.android.sdk.monitor.event;

public class EventBuilder {
}
