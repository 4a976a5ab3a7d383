// Stand-in for the MSA device-identifier SDK's library loader (nothing native to load).
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static boolean initialized;

    public static void InitEntry(Context context) {
        initialized = true;
    }
}
