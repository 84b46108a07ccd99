/*
 * Holds the static settings that YApplication copies into ConfigInfo at startup, including the
 * channel, login types, debug flag, third-party app ids, app type and notification icon.
 */
package com.bravatro.sweet.app;

import com.bravatro.sweet.R;

/**
 * 类描述：应用初始化时的配置信息
 *
 */
public class AppConfig {
	/** 通讯地址 */
	public static String serverUrl = "aHR0cHM6Ly9haWR1OC5jbg==";
	/** 渠道 */
	public static String channelName = "yd";
	public static String extraChannel = "";
	/**
	 * Passed on as one comma-separated string to ConfigInfo.loginTypes.
	 */
	public static String loginTypes = "weixin,alipay_sdk,google";
	/**
	 * Handed to ConfigInfo.setDebug.
	 */
	public static boolean debugEnabled = false;
	/** 统计appKey */
	public static String analyticsAppKey = "YOUR_ANALYTICS_APP_KEY";


	/** QQ第三方登录AppId */
	public static String qqAppId = "YOUR_QQ_APP_ID";

	public static String wechatAppId = "YOUR_WECHAT_APP_ID";

	public static String wechatAppSecret = "YOUR_WECHAT_APP_SECRET";

	/** 业务应用类型 */
	public static int appType = 3;

	/** 推送及提示托盘小图标 */
	public static int notificationIcon = R.mipmap.ic_launcher;

}
