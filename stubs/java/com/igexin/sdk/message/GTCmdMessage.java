// Stand-in for the Getui push SDK's command result message (com.igexin.sdk.message.GTCmdMessage).
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    /** action: 10009 set-tag result, 10006 feedback result. */
    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
