/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 签到.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class SignInActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("签到");
    }
}
