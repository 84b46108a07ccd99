/*
 * Lists notifications held by NotifyPresenter and reloads them when EventBus posts Integer codes:
 * 500 after a new message is stored and 502 after a clear. The presenter calls showList or
 * showEmpty to switch between the content and empty layouts. The top-right button clears the list,
 * and tapping a row opens that notification's client_url through the request helper's openWeex.
 * The activity registers with EventBus in onCreateContent and unregisters in onDestroy.
 */
package com.bravatro.sweet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.bravatro.sweet.R;
import com.bravatro.sweet.adapter.NotificationAdapter;
import com.bravatro.sweet.presenter.NotifyPresenter;
import com.bravatro.sweet.view.CartView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotificationActivity extends SimpleCoreActivity implements CartView {

    private NotifyPresenter presenter;
    private NotificationAdapter adapter;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private ListView listView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notification);
        super.onCreateContent(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; without it the bus keeps a
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
        listView = (ListView) findViewById(R.id.lv_notification);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_no_content);
        // The presenter is assigned only in getPresenter, and both this line and the next use it.
        // A null presenter would make reloadNotifys throw.
        adapter = new NotificationAdapter(presenter, getApplicationContext());
        listView.setAdapter(adapter);
        presenter.reloadNotifys();
    }

    @Override
    protected void addViewAction() {
        showLeftBack(topClickListener);
        setRightText(R.string.clear_notice, topClickListener);
        setTitle(R.string.notification);

        listView.setOnItemClickListener(itemClickListener);
    }

    @Subscribe
    public void onEventMainThread(Integer integer) {
        // The boxed Integer is unboxed here, so the codes are compared by value. Codes other than
        // 500 and 502 are ignored.
        if (integer == 500) {
            Logger.log(LogTags.TAG, "有新消息入库了");
            presenter.reloadNotifys();
        } else if (integer == 502) {
            // The clear-success toast is shown only here, not in the click handler that starts the
            // clear.
            showToast(R.string.clear_notices_success);
            presenter.reloadNotifys();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NotifyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onRefresh() {
        presenter.reloadNotifys();
    }

    /**
     * Shows the list and hides the empty layout; showEmpty does the reverse. The adapter refresh
     * is posted to the calling thread's looper and runs 500 ms later.
     */
    @Override
    public void showList() {
        if (adapter != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 500);
        }
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener topClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
                case R.id.view_top_right:
                    // Clearing an empty list only shows a toast. Otherwise the presenter clears
                    // the notifications, and the result comes back as event 502.
                    if (presenter.getNotifys().size() == 0) {
                        showToast(R.string.list_empty);
                    } else {
                        presenter.clearNotifys();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The row position is used directly as the presenter's index, so the adapter rows must
            // match the presenter's list order.
            String client_url = presenter.getNotify(position).getClient_url();
            presenter.getAppController().getRequestHelper().openWeex(client_url);
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
