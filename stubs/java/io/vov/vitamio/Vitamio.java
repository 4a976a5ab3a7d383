// Stand-in for the Vitamio media SDK's init check (the stand-in needs no native libraries, so it is ready).
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
