/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 直播预告.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class LivePreviewAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("直播预告");
    }
}
