/*
 * Stand-in for the push SDK's command result (the SDK is not served): which command, its serial
 * number and its result code.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;
    private final String sn;
    private final String code;

    public GTCmdMessage(int action, String sn, String code) {
        this.action = action;
        this.sn = sn;
        this.code = code;
    }

    public int getAction() {
        return action;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
