/*
 * Receives callbacks from the Getui push SDK service. A new client id is bound in MsgRegistry
 * under the channel name getui. A pass-through payload first makes sure the push service class
 * from the app config is running, starting it if not, and then hands the bytes to MsgRegistry.
 * Command results are only logged, with set-tag result codes turned into readable texts; nothing
 * is stored.
 */
package com.app.msg;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.model.AppContext;
import com.app.util.Logger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.List;

public class MsgIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        Logger.i("MsgIntentService", " -------> " + cid);
        // An empty or null id is skipped, so nothing is bound until the SDK reports a real one.
        if (!TextUtils.isEmpty(cid))
            MsgRegistry.getInstance().bindClientId(cid, "getui");
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        msg.getAppid();
        msg.getTaskId();
        msg.getMessageId();
        byte[] payload = msg.getPayload();
        msg.getPkgName();
        msg.getClientId();

        // Decoded with the platform default charset for the log line only; the raw bytes are what
        // gets dispatched.
        Logger.v("rowan", "推送内容:" + (payload != null ? new String(payload) : null));

        if (payload != null) {
            // Looks the service up by class name and, when absent, starts it with an explicit
            // component in this app's package. The payload is dispatched either way, without
            // waiting for the service to come up.
            if (!isServiceRunning(context, AppContext.getInstance().getConfig().pushServiceClass.getName())) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), AppContext.getInstance().getConfig().pushServiceClass.getName()));
                intent.setPackage(context.getPackageName());
                intent.setAction("action");
                context.startService(intent);
            }
            MsgRegistry.getInstance().dispatchPayload(payload);
        }
    }

    /**
     * 判断服务是否已经启动
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        // getRunningServices(100) returns at most 100 entries, and on newer Android releases only
        // the caller's own services; only class names are compared. An empty list gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(100);
        if (serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                if (serviceList.get(i).service.getClassName().equals(serviceName)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }


    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.i("MsgIntentService", "onReceiveCommandResult -> ");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.i("MsgIntentService", "onReceiveCommandResult -> " + cmdMessage);

        // Action 10009 is cast to SetTagCmdMessage and 10006 to FeedbackCmdMessage; any other
        // action is ignored after the log line above.
        int action = cmdMessage.getAction();

        // 10009: 设置标签结果, 10006: 回执结果
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }

    }

    private void handleSetTagResult(SetTagCmdMessage cmdMessage) {
        String sn = cmdMessage.getSn();
        String code = cmdMessage.getCode();

        // Kept for any code without a case, such as 20007.
        String text = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException if the code is not numeric, and a null code
        // fails the same way.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }
        Logger.i("MsgIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Gathers the receipt fields into one log line; nothing is stored or returned.
     */
    private void handleFeedbackResult(FeedbackCmdMessage cmdMessage) {
        String appid = cmdMessage.getAppid();
        String taskid = cmdMessage.getTaskId();
        String actionid = cmdMessage.getActionId();
        String result = cmdMessage.getResult();
        long timestamp = cmdMessage.getTimeStamp();
        String cid = cmdMessage.getClientId();


        Logger.i("MsgIntentService", "onReceiveCommandResult -> " + "appid = " + appid
                + "\ntaskid = " + taskid + "\nactionid = "
                + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = "
                + timestamp);
    }

}
