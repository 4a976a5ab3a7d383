/*
 * Screen whose only content is the plain screen BaseActivity.showPlainScreen builds, titled 考前押题.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class PreexamQuestionsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("考前押题");
    }
}
