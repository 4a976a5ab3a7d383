// Stand-in for the Getui SDK's base push message (app id, client id, package name).
package com.igexin.sdk.message;

public class GTPushMessage {
    private final String appid, clientId, pkgName;

    public GTPushMessage(String appid, String clientId, String pkgName) {
        this.appid = appid;
        this.clientId = clientId;
        this.pkgName = pkgName;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }
}
