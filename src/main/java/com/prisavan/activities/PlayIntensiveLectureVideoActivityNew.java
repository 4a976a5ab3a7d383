/*
 * Screen whose only content is the plain screen BaseActivity.showPlainScreen builds, titled 精讲视频.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class PlayIntensiveLectureVideoActivityNew extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("精讲视频");
    }
}
