/*
 * Fetches payments data from a URL supplied by the caller, used unchanged, through the shared HTTP
 * caller; one lazily created instance is served as a PaymentController.
 */
package com.app.controller.api;

import com.app.controller.DataCallback;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.PaymentsP;

public class PaymentApi implements PaymentController {
	private static PaymentController instance = null;

	private PaymentApi() {

	}

	public static PaymentController getInstance() {
		if (instance == null)
			instance = new PaymentApi();
		return instance;
	}

	@Override
	public void getPayments(String url,
			DataCallback<PaymentsP> callback) {
		HTTPCaller.Instance().get(PaymentsP.class, url, callback);
	}

}
