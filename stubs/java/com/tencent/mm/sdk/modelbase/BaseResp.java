// Stand-in for the old WeChat SDK (libammsdk) response base class.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String transaction;

    /** The type of the request this answers. */
    public abstract int getType();
}
