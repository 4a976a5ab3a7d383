/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 学习记录.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class StudyHistoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("学习记录");
    }
}
