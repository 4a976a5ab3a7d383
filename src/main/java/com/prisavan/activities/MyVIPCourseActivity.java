/*
 * Hosts one AvailableCoursesFragment in my_vip_course_content, built from the "state" extra.
 */
package com.prisavan.activities;

import android.os.Bundle;

import com.prisavan.R;
import com.prisavan.fragments.AvailableCoursesFragment;

/** 我的VIP课程：按 "state" 附加值（"1" 可学、"2" 过期、"3" 冻结）列出课程 */
public class MyVIPCourseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_course);
        setTitle("我的VIP课程");
        // Only on first creation; after a restore the fragment manager brings back the existing
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            String state = getIntent().getStringExtra("state");
            // A missing extra maps to 1 and "2" to 2; Integer.parseInt throws
            // NumberFormatException for a non-numeric extra.
            getSupportFragmentManager().beginTransaction().add(R.id.my_vip_course_content,
                    AvailableCoursesFragment.newInstance(state == null ? 1 : Integer.parseInt(state))).commit();
        }
    }
}
