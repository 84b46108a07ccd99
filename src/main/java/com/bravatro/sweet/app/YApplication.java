/*
 * Builds a ConfigInfo from AppConfig values and this app's service, activity and controller
 * classes. It hands the config to Controllers.init, then runs the base application's onCreate.
 */
package com.bravatro.sweet.app;

import android.os.Build;
import android.os.StrictMode;

import com.app.controller.BaseApplication;
import com.app.controller.Controllers;
import com.app.model.ConfigInfo;
import com.bravatro.sweet.R;
import com.bravatro.sweet.activity.LauncherActivity;
import com.bravatro.sweet.activity.MainActivity;

/**
 * 类描述：启动初始化
 *
 */
public class YApplication extends BaseApplication {

    @Override
    public void onCreate() {

        if (Build.VERSION.SDK_INT > 23) {
            // 使用空的 VmPolicy，避免 file:// Uri 暴露检测
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        ConfigInfo bs = new ConfigInfo(this);
        bs.serverUrl = AppConfig.serverUrl;
        bs.channel = AppConfig.channelName;
        bs.extraChannel = AppConfig.extraChannel;
        bs.loginTypes = AppConfig.loginTypes;
        // The play list screen starts this class with type 20 when the list is cleared.
        bs.serviceClass = YiyuanService.class;
        bs.pushServiceClass = YiyuanPushService.class;
        bs.appIcon = R.mipmap.ic_launcher;
        bs.launcherClassName = LauncherActivity.class.getName();

        bs.launcherClass = LauncherActivity.class;
        bs.setDebug(AppConfig.debugEnabled);
        bs.analyticsAppKey = AppConfig.analyticsAppKey;
        bs.appType = AppConfig.appType;
        bs.notificationIcon = AppConfig.notificationIcon;
        // Every request-helper call goes to an AppActionHandler created here.
        bs.requestHelper = new AppActionHandler();
        bs.mainActivity = MainActivity.class;

        // 第三方SDK配置
        bs.qqConfig = new ConfigInfo.QQConfig(AppConfig.qqAppId);
        bs.weChatConfig = new ConfigInfo.WeChatConfig(AppConfig.wechatAppId, AppConfig.wechatAppSecret);
        // Controllers receives the config before the base class's onCreate runs.
        Controllers.getInstance().init(this, bs);
        super.onCreate();
    }
}
