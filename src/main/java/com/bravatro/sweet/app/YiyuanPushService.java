/*
 * Push service whose onCreate only defers to MsgIntentService.
 */
package com.bravatro.sweet.app;

import com.app.msg.MsgIntentService;

/** 消息推送服务类 */
public class YiyuanPushService extends MsgIntentService {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
