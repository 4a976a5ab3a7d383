// Stand-in for the Getui SDK's command result message (action says which subclass it is).
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private final int action;

    public GTCmdMessage(int action, String appid, String clientId) {
        super(appid, clientId, null);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
