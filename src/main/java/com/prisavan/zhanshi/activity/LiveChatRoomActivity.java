/*
 * Activity that lets BaseActivity set itself up first, then fills the screen through
 * showPlainScreen with the title 直播间.
 */
package com.prisavan.zhanshi.activity;

import android.os.Bundle;

import com.prisavan.activities.BaseActivity;

public class LiveChatRoomActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("直播间");
    }
}
