/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 视频学习.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class VideoLearningActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("视频学习");
    }
}
