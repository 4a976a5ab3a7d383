// Stand-in for the GrowingIO touch SDK's banner load callback.
package com.growingio.android.sdk.gtouch.widget.banner.listener;

import com.growingio.android.sdk.gtouch.widget.banner.BannerData;

public interface BannerDataCallback {
    void onSuccess(BannerData bannerData);

    void onLoadFailed(int errorCode, String errorMsg);
}
