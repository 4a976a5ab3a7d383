/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 选择服务.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class SelectServicesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("选择服务");
    }
}
