/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 精选课程.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class FeaturedCourseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("精选课程");
    }
}
