/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 公告详情.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class NoticeDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("公告详情");
    }
}
