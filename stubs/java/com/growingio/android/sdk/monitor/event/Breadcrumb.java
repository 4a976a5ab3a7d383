// Stand-in for a GrowingIO monitor breadcrumb (only passed around as a type).
package com.growingio.android.sdk.monitor.event;

public class Breadcrumb {
}
