// Stand-in for the Tencent IM SDK manager: keeps its config, connects to no IM server.
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    public TIMSdkConfig config;

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context, TIMSdkConfig config) {
        this.config = config;
    }

    // 本地退出总是成功
    public void logout(TIMCallBack callback) {
        if (callback != null) callback.onSuccess();
    }
}
