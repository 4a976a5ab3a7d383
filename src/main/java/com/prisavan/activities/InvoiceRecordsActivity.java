/*
 * Screen whose only content is BaseActivity.showPlainScreen with the fixed title 开票记录.
 */
package com.prisavan.activities;

import android.os.Bundle;

public class InvoiceRecordsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen("开票记录");
    }
}
