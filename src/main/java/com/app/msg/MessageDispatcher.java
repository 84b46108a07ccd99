/*
 * Turns raw push payloads into MsgP objects and routes them by the module and detail of their
 * client url: forced logout, chat, good luck notices and general messages. Parsing and routing run
 * on the caller's thread, while user-visible effects are posted as numbered messages to a Handler
 * that runs them on the thread it was created on. One lazily created instance holds the backed
 * flag, which suppresses popups while the app is in the background and, when it changes, triggers
 * a status report. Chat and general listener sets are notified after routing.
 */
package com.app.msg;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.json.util.JsonParser;
import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.AppContext;
import com.app.model.dao.ChatCache;
import com.app.model.dao.MsgCache;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.MChatB;
import com.app.model.protocol.bean.MChatUserB;
import com.app.util.LogTags;
import com.app.util.Logger;

import java.util.Set;

public class MessageDispatcher implements MsgListener<byte[]> {
    private static MessageDispatcher instance = null;
    private UserController controller;
    private boolean backed = false;
    /**
     * Handed to ChatCache.saveMessage as the last sequence value; starts at -1.
     */
    private long lastMsgSeq = -1;
    /**
     * dispatchChat and dispatchMsg skip notifying while the matching set is null.
     */
    private Set<MsgListener<MChatB>> chatListeners = null;
    private Set<MsgListener<MsgP>> msgListeners = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dispatcher, which
     * is the first caller of getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // 新聊天对象, 先添加用户记录
                    MChatB chat = (MChatB) msg.obj;
                    // Posted by handleChat when saveMessage returns 1; the user row is created
                    // before dispatchChat runs, so it exists when listeners get the chat.
                    ChatCache.getInstance().createUserFromPending(new MChatUserB(chat.getUser_id(), "", "", 0L, false, ""));
                    Logger.v("rowan", "获取用户资料.....添加一条用户记录");
                    dispatchChat(chat);
                    break;
                case 4:
                    // 强制下线
                    Controllers.getAppController().getRequestHelper().accountOffline((String) msg.obj);
                    Logger.i("rowan", "下线通知:");
                    break;

                case 8:
                    // 前后台状态切换
                    if (controller.isLogin()) {
                        // backed is read when this message runs, not when it was posted, so the
                        // latest state is reported: 0 for background, 1 for foreground.
                        controller.reportClientStatus(backed ? "0" : "1", null);
                    }
                    break;
                // No break: good luck messages fall through to case 7 and are shown the same way
                // as other tips.
                case 9:
                    // 好运, shown as a message
                case 7:
                    // 显示消息
                    Controllers.getAppController().getRequestHelper().showTips(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void message(byte[] event) {
        parseMessage(event);
    }

    public static MessageDispatcher getInstance() {
        // Lazily created on first call; that thread must have a Looper because the Handler field
        // is built with the instance.
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    private MessageDispatcher() {
        controller = Controllers.getUserController();
    }

    public void register() {
        // Adds this dispatcher to MsgRegistry; finalize removes it again.
        MsgRegistry.getInstance().register(this);
    }

    /**
     * 释放资源
     */
    @Override
    protected void finalize() {
        MsgRegistry.getInstance().unregister(this);
    }

    public void parseMessage(byte[] payload) {
        // The bytes are decoded with the platform default charset before JSON parsing.
        String json = new String(payload);
        Logger.v(LogTags.TAG, "message str:" + json);
        MsgP msg = JsonParser.parseObject(json, MsgP.class);
        // 添加消息
        MsgCache.getInstance().add(msg);
        if (TextUtils.isEmpty(msg.getClient_url())) return;
        dispatch(msg);
    }


    /**
     * 消息分发
     */
    public void dispatch(MsgP msg) {
        // Example routing: module users with detail logout forces offline; users with message
        // saves a chat and also notifies when is_point is 1; any other users detail, and any
        // module but good_luck, goes to notifyMessage.
        ClientUrl url = new ClientUrl(msg.getClient_url());
        Logger.v("rowan", "getScheme:" + url.getScheme() +
                " getFullPath:" + url.getFullPath() +
                " getFullPathWithoutScheme:" + url.getFullPathWithoutScheme() +
                "getModule:" + url.getModule() +
                " getModuleDetail:" + url.getModuleDetail());

        if (url.getModule().equals("users")) {
            if (url.getModuleDetail().equals("logout")) {
                /**
                 * 强制下线.
                 */
                forceOffline(msg);
            } else if (url.getModuleDetail().equals("message")) {
                /**
                 * 聊天.
                 */
                long senderId = Long.parseLong(url.getQuery("sender_id"));
                // Long.parseLong throws NumberFormatException when sender_id, receiver_id or
                // is_point is missing or not numeric, which ends dispatch before handleChat runs.
                long receiverId = Long.parseLong(url.getQuery("receiver_id"));
                long is_point = Long.parseLong(url.getQuery("is_point"));
                Logger.v("rowan", "messageTip:" + msg.toString());
                handleChat(msg, senderId, receiverId);
                if (is_point == 1) {
                    /**
                     * 有标记,添加到消息中心.
                     */
                    notifyMessage(msg);
                }
            } else {
                notifyMessage(msg);
            }
        } else if (url.getModule().equals("good_luck")) {
            /**
             * 好运
             */
            handleGoodLuck(msg);
        } else {
            notifyMessage(msg);
        }
    }


    /**
     * 强制下线通知
     */
    private void forceOffline(MsgP msg) {
        //如果该帐号在另一台设备上登录 提示下线
        String sid = msg.getSid();
        Logger.v(LogTags.TAG, "强制下线:" + sid);
        postMessage(4, sid);
    }

    /**
     * Caches the message, posts a popup only while in the foreground, then notifies message
     * listeners in both cases.
     */
    private void notifyMessage(MsgP msg) {
        //消息弹窗 消息中心
        MsgCache.getInstance().add(msg);
        if (!backed) {
            postMessage(7, msg);
        }
        dispatchMsg(msg);
    }

    private void handleChat(MsgP msg, long senderId, long receiverId) {
        // Only chats whose sid equals the logged-in sid are kept; others are dropped without
        // notice.
        MChatB chat = new MChatB(msg.getSid(), msg.getId(), senderId, receiverId, msg.getBody(), msg.getCreated_at());
        Logger.v("rowan", "接收者sid:" + msg.getSid() + " 登录用户sid:" + AppContext.getInstance().getLoginSid());
        if (chat.getSid().equals(AppContext.getInstance().getLoginSid())) {
            // 判断接收到的消息是否为当前登录用户的消息
            if (ChatCache.getInstance().saveMessage(chat, lastMsgSeq, AppContext.getInstance().getLoginSid()) == 1) {
                postMessage(2, chat);
            } else dispatchChat(chat);
        }
    }

    /**
     * While in the background the good luck notice is dropped, not queued for later.
     */
    private void handleGoodLuck(MsgP msg) {
        if (!backed) {
            postMessage(9, msg);
        }
    }

    private void postMessage(int type, Object obj) {
        // obtainMessage takes a pooled Message, and sendToTarget queues it, so handleMessage runs
        // later, in posting order, on the Handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = type;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * 设置后台标志
     *
     * @param backed 后台
     */
    public void setBacked(boolean backed) {
        // Posts a status report only on a real change. The flag is assigned after posting, but the
        // Handler reads it when it runs, so it sees the new value; the request helper is told
        // every time, even when unchanged.
        if (backed != this.backed) {
            // 通知服务端前后台状态变化
            postMessage(8, null);
        }
        this.backed = backed;
        Controllers.getAppController().getRequestHelper().setBacked(backed);
    }

    /**
     * Listeners run on the caller's thread: directly from handleChat, or on the Handler thread
     * from case 2.
     */
    protected void dispatchChat(MChatB chat) {
        if (chatListeners != null) {
            for (MsgListener<MChatB> l : chatListeners) {
                l.message(chat);
            }
        }
        Logger.v("rowan", "收到聊天消息");
    }

    protected void dispatchMsg(MsgP msg) {
        if (msgListeners != null) {
            for (MsgListener<MsgP> l : msgListeners) {
                l.message(msg);
            }
        }
    }

}
