// Stand-in for the old WeChat SDK (libammsdk) request base class.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Echoed back in the response. */
    public String transaction;

    /** 1 sign-in (SendAuth), 2 share (SendMessageToWX). */
    public abstract int getType();
}
