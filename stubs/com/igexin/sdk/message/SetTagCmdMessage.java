/*
 * Stand-in for the push SDK's set-tag result (the SDK is not served).
 */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    public SetTagCmdMessage(String sn, String code) {
        super(10009, sn, code);
    }
}
