/*
 * Screen whose only content is the plain screen BaseActivity.showPlainScreen builds, titled 题库管理.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class TestBaseManagementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("题库管理");
    }
}
