/*
 * Background service set as ConfigInfo.serviceClass; onCreate only calls YYService's.
 */
package com.bravatro.sweet.app;

import com.app.service.YYService;

/**
 * 应用后台服务
 */
public class YiyuanService extends YYService {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
