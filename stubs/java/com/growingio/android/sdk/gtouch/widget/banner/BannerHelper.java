// Stand-in for the GrowingIO touch SDK's banner loader: there is no banner service, so every load fails.
package com.growingio.android.sdk.gtouch.widget.banner;

import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;

public class BannerHelper {
    public static void loadBannerData(String bannerKey, BannerDataCallback callback) {
        callback.onLoadFailed(-1, "banner service not available: " + bannerKey);
    }
}
