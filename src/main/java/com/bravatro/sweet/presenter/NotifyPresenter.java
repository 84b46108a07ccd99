/*
 * Backs a message list screen with messages read from MsgCache and refreshes it when a new message
 * arrives. The constructor registers a listener with MsgRegistry. Each incoming byte array is
 * turned into a string and parsed as MsgP, then a what=0 message goes to a Handler, which calls
 * view.onRefresh on the Handler's thread. reloadNotifys copies the cache into the local list and
 * picks the list view or the empty view. destroy unregisters the listener.
 */
package com.bravatro.sweet.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.listener.ErrorViewCallback;
import com.app.model.dao.MsgCache;
import com.app.model.protocol.MsgP;
import com.app.msg.MsgListener;
import com.app.msg.MsgRegistry;
import com.app.presenter.BasePresenter;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.json.util.JsonParser;
import com.bravatro.sweet.view.CartView;

import java.util.ArrayList;
import java.util.List;

public class NotifyPresenter extends BasePresenter {

    private CartView view = null;
    private List<MsgP> notifys;


    public NotifyPresenter(CartView view) {
        this.view = view;
        notifys = new ArrayList<MsgP>();
        MsgRegistry.getInstance().register(messageListener);
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }

    @Override
    public void destroy() {
        MsgRegistry.getInstance().unregister(messageListener);
        super.destroy();
    }

    public List<MsgP> getNotifys() {
        return notifys;
    }

    public void clearNotifys() {
        // Clears only the cache; the local notifys list keeps its items until reloadNotifys runs
        // again.
        MsgCache.getInstance().clear();
    }

    public MsgP getNotify(int index) {
        // Reads the local copy, so indexes match the list as of the last reloadNotifys.
        return this.notifys.get(index);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * onRefresh runs there whichever thread delivers the listener's bytes.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //收到消息
                    view.onRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    private MsgListener<byte[]> messageListener = new MsgListener<byte[]>() {
        @Override
        public void message(byte[] msg) {
            handleBytes(msg);
        }

        public void handleBytes(byte[] msg) {
            // new String(byte[]) decodes with the platform's default charset.
            String str = new String(msg);
            MsgP notify = JsonParser.parseObject(str, MsgP.class);
            Message message = messageHandler.obtainMessage();
            message.what = 0;
            message.sendToTarget();
        }
    };

    public void reloadNotifys() {
        notifys.clear();
        Logger.d(LogTags.TAG,"NotifyDaoManager.getInstance().getNotifys()" + MsgCache.getInstance().getMessages().size());
        notifys.addAll(MsgCache.getInstance().getMessages());

        // An empty cache, size 0, takes the showEmpty branch; one or more messages show the list.
        if (notifys.size() > 0) {
            view.showList();
        }
        else {
            view.showEmpty();
        }
    }
}
