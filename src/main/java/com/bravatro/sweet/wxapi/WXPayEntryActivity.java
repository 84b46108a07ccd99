/*
 * Receives WeChat payment results routed back by the SDK, shows the pay_result layout, and
 * forwards requests and responses to WxPayHandler.
 */
package com.bravatro.sweet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.controller.ManagerLocator;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.app.wxpay.WxPayHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravatro.sweet.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

    	// The app id comes from the app controller's config under wxpay_appid and is cast to
    	// String.
    	api = WXAPIFactory.createWXAPI(this, (String) ManagerLocator.getAppController().getConfigValue("wxpay_appid", true));
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

    	// Replacing the stored intent keeps getIntent in step with the one being handled.
    	setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		WxPayHandler.getInstance().onReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.debug(LogTags.TAG, "微信支付 onResp");
		WxPayHandler.getInstance().onResp(resp);
		// Every response closes this screen after the handler has it; requests leave it open.
		finish();
	}
}
