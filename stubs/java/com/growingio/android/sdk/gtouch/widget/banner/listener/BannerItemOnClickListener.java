// Stand-in for the GrowingIO touch SDK's banner item click listener.
package com.growingio.android.sdk.gtouch.widget.banner.listener;

import android.view.View;

import com.growingio.android.sdk.gtouch.widget.banner.BannerItemData;

public interface BannerItemOnClickListener {
    void onClick(View clickedView, BannerItemData data, String vdsId);
}
