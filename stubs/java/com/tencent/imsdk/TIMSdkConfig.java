// Stand-in for the Tencent IM SDK configuration.
package com.tencent.imsdk;

public class TIMSdkConfig {
    public final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }
}
