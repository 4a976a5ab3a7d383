// Stand-in for the Udesk SDK chat screen: shows the user info it was opened with.
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public class UdeskChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder sb = new StringBuilder("客服\n");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) sb.append(key).append('=').append(extras.get(key)).append('\n');
        }
        TextView tv = new TextView(this);
        tv.setText(sb);
        setContentView(tv);
    }
}
