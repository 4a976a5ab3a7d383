// Stand-in for the GrowingIO push core configuration (only passed around as a type).
package com.growingio.android.sdk.gpush.core.config;

public class GPushConfig {
}
