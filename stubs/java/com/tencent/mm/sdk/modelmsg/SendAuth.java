// Stand-in for the old WeChat SDK (libammsdk) sign-in request and response.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        /** The authorization code the app exchanges for a sign-in. */
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
