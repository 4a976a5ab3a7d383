/*
 * Screen whose only content is the plain screen BaseActivity.showPlainScreen builds, titled 历年真题.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class TopicOfThePastYearsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("历年真题");
    }
}
