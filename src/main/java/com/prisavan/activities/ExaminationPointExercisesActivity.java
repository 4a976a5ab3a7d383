/*
 * Screen whose only content is the plain screen BaseActivity.showPlainScreen builds, titled 考点练习.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class ExaminationPointExercisesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("考点练习");
    }
}
