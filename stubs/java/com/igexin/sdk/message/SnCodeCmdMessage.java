// Shared part of the Getui SDK stand-ins for the tag and alias command results: the request's serial number and the result code.
package com.igexin.sdk.message;

abstract class SnCodeCmdMessage extends GTCmdMessage {
    private final String sn, code;

    SnCodeCmdMessage(int action, String sn, String code) {
        super(action, null, null);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
