// Stand-in for the Gensee video-on-demand SDK's global init/release (keeps the init state).
package com.gensee.vod;

import android.content.Context;

public class VodSite {
    public static boolean initialized;

    public interface OnInitListener {
        void onInit(boolean success);
    }

    public static void init(Context context, OnInitListener listener) {
        initialized = true;
    }

    public static void release() {
        initialized = false;
    }
}
