/*
 * Screen whose only content is the plain screen BaseActivity.showPlainScreen builds, titled 高频题库.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class HighFrequencyQuestionBankActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("高频题库");
    }
}
