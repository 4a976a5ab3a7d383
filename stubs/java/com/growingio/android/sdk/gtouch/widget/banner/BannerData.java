// Stand-in for the GrowingIO touch SDK's banner data (only passed around as a type).
package com.growingio.android.sdk.gtouch.widget.banner;

public class BannerData {
}
