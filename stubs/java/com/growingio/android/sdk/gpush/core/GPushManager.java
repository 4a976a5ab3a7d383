// Stand-in for the GrowingIO push core manager: keeps the config and registration state, receives no pushes.
package com.growingio.android.sdk.gpush.core;

import android.content.Context;

import com.growingio.android.sdk.gpush.core.config.GPushConfig;

public class GPushManager {
    private static final GPushManager instance = new GPushManager();

    public Context context;
    public GPushConfig config;
    public boolean initialized, registered;

    public static GPushManager getInstance() {
        return instance;
    }

    public void initPush(Context context, GPushConfig config) {
        this.context = context;
        this.config = config;
        initialized = true;
    }

    public void registerPush(Context context, GPushConfig config) {
        initPush(context, config);
        registered = true;
    }

    public void unRegister() {
        registered = false;
    }
}
