package com.prisavan.activities;

import android.os.Bundle;

public class MyVIPCourseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("我的VIP课程");
    }
}
