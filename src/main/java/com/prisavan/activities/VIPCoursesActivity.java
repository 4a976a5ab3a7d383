/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title VIP课程.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class VIPCoursesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("VIP课程");
    }
}
