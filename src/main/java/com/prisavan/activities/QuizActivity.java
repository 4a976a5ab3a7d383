/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 随堂测验.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class QuizActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("随堂测验");
    }
}
