// Stands in for the Alipay billing SDK, which is not part of this build: every payment answers unpaid.
package com.app.alipay;

import com.app.model.state.PayParam;
import com.app.util.Logger;

public class AlipayHandler {
    private static final AlipayHandler instance = new AlipayHandler();

    public static AlipayHandler getInstance() {
        return instance;
    }

    /** Returns whether the payment went through: never, without the billing SDK. */
    public boolean pay(PayParam param) {
        Logger.info("Alipay", "no billing service, unpaid: " + param);
        return false;
    }
}
