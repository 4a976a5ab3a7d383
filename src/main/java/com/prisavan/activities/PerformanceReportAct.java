/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 成绩报告.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class PerformanceReportAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("成绩报告");
    }
}
