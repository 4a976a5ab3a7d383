// Stand-in for the Udesk SDK web page screen: shows the welcome_url it was opened with.
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UdeskWebViewUrlAcivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText(getIntent().getStringExtra("welcome_url"));
        setContentView(tv);
    }
}
