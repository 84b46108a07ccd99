// Stands in for WeChat Pay billing, which is not part of this build: every payment answers unpaid.
package com.app.wxpay;

import com.app.model.state.PayParam;
import com.app.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WxPayHandler {
    private static final WxPayHandler instance = new WxPayHandler();

    public static WxPayHandler getInstance() {
        return instance;
    }

    /** Returns whether the payment went through: never, without the billing service. */
    public boolean pay(PayParam param) {
        Logger.info("WxPay", "no billing service, unpaid: " + param);
        return false;
    }

    public void onReq(BaseReq req) {
        Logger.info("WxPay", "onReq: " + req);
    }

    /** Logs the payment result WeChat reported (errCode 0 = paid). */
    public void onResp(BaseResp resp) {
        Logger.info("WxPay", "onResp type:" + resp.getType() + " errCode:" + resp.errCode);
    }
}
