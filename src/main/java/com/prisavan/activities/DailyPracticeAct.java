/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 每日一练.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class DailyPracticeAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("每日一练");
    }
}
