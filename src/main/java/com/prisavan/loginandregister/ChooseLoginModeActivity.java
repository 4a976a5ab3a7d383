/*
 * Activity that lets BaseActivity set itself up first, then fills the screen through
 * showPlainScreen with the login-mode title.
 */
package com.prisavan.loginandregister;

import android.os.Bundle;

import com.prisavan.activities.BaseActivity;

public class ChooseLoginModeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("选择登录方式");
    }
}
