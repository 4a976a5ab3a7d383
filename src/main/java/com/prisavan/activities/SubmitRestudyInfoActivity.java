/*
 * Screen whose only content is the plain screen BaseActivity.showPlainScreen builds, titled 申请重学.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class SubmitRestudyInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("申请重学");
    }
}
