/*
 * Fetches the payments listed at url and hands them to callback.
 */
package com.app.controller.api;

import com.app.controller.DataCallback;
import com.app.model.protocol.PaymentsP;

public interface PaymentController {
    public void getPayments(String url, DataCallback<PaymentsP> callback);
}
