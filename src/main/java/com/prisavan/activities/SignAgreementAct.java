/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 签署协议.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class SignAgreementAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("签署协议");
    }
}
