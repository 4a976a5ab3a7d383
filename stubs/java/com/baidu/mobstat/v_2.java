// Stand-in for the Baidu mobile statistics SDK start hook (keeps the context it was started with; reports nothing).
package com.baidu.mobstat;

import android.content.Context;

public class v_2 {
    public static Context context;

    public static void b(Context context) {
        v_2.context = context.getApplicationContext();
    }
}
