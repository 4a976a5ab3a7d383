/*
 * Screen whose only content is the plain screen BaseActivity.showPlainScreen builds, titled 商品详情.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class CommodityDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("商品详情");
    }
}
