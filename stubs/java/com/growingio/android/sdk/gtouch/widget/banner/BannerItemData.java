// Stand-in for one GrowingIO touch SDK banner item: a click on the bound view reports the item's vdsId.
package com.growingio.android.sdk.gtouch.widget.banner;

import android.view.View;

import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerItemOnClickListener;

public class BannerItemData {
    public String vdsId;

    public BannerItemData(String vdsId) {
        this.vdsId = vdsId;
    }

    public void bindItemDataToClickView(View view, BannerItemOnClickListener listener) {
        view.setOnClickListener(v -> listener.onClick(v, this, vdsId));
    }
}
