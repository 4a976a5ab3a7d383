/*
 * Screen whose only content is the plain screen BaseActivity.showPlainScreen builds, titled 选择考试
 * as well.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class SelectExaminTwoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("选择考试");
    }
}
