/*
 * Screen whose only content is the plain screen BaseActivity.showPlainScreen builds, titled
 * 直播与视频统计.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class LiveOrVideoCountActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("直播与视频统计");
    }
}
