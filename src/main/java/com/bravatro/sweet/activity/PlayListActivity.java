/*
 * Shows the music play list held by PlayListPresenter and switches between the list and an empty
 * view. EventBus Integer codes drive refreshes: 22 reloads and re-checks the empty state, 23
 * confirms a clear and reloads, 21 shows a load toast, and 16 only redraws the rows. The top bar's
 * own text views finish the activity or clear the list, and tapping a track opens
 * BookDetailActivity for its book. The activity registers with the bus in onCreateContent and
 * unregisters in onDestroy.
 */
package com.bravatro.sweet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.app.model.AppContext;
import com.app.model.protocol.bean.Book;
import com.app.model.protocol.bean.PlayListMusic;
import com.bravatro.sweet.R;
import com.bravatro.sweet.adapter.PlayListAdapter;
import com.bravatro.sweet.presenter.PlayListPresenter;
import com.bravatro.sweet.view.MusicPlayerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlayListActivity extends SimpleCoreActivity implements MusicPlayerView {
    private View emptyView;
    private ListView listView;
    private TextView leftButton;
    private TextView rightButton;
    private PlayListPresenter presenter;

    private PlayListAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paly_list);
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);
        emptyView = findViewById(R.id.ll_empty);
        leftButton = (TextView) findViewById(R.id.tv_top_left);
        rightButton = (TextView) findViewById(R.id.tv_top_right);
        listView = (ListView) findViewById(R.id.lv_play_list);
        // The presenter comes only from getPresenter. The adapter and updateEmptyState both read
        // it, so it must already exist here.
        adapter = new PlayListAdapter(presenter, this);
        listView.setAdapter(adapter);
        updateEmptyState();
    }

    /**
     * Uses INVISIBLE, so the hidden view keeps its space. It runs at creation and when tracks are
     * added (event 22).
     */
    private void updateEmptyState() {
        if (presenter.getPlayList().size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the activity returns to the foreground, without reloading the
        // presenter's list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void addViewAction() {
        // Uses the layout's own top text views rather than the base class's showLeftBack and
        // setRightText.
        leftButton.setOnClickListener(topClickListener);
        rightButton.setOnClickListener(topClickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    private View.OnClickListener topClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_top_left:
                    PlayListActivity.this.finish();
                    break;
                case R.id.tv_top_right:
                    // Clearing empties the presenter's list, sends type 20 to the configured
                    // service class and shows the empty view. The cache posts 23, which this
                    // activity receives to show the toast and reload.
                    if (presenter.getPlayList() == null || presenter.getPlayList().size() <= 0) {
                        PlayListActivity.this.showToast(R.string.list_empty);
                    } else {
                        presenter.clearPlayList();
                        Context mContext = AppContext.getInstance().getContext();
                        Intent intent = new Intent(mContext, AppContext.getInstance().getConfig().serviceClass);
                        intent.putExtra("type", 20);
                        startService(intent);
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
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
            // The Book passed on carries only the track's book id and image URL.
            PlayListMusic music = presenter.getMusic(position);
            Book book = new Book();
            book.setId(music.getBook_id());
            book.setImage_url(music.getImg_url());
            PlayListActivity.this.goTo(BookDetailActivity.class, book);
        }
    };

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PlayListPresenter(this);
        }
        return presenter;
    }

    // MusicPlayerView: PlayListPresenter only calls showToast, so these have nothing to do.
    @Override
    public void setPlaying(boolean isPlaying) {
    }

    @Override
    public void onDownloadStarted() {
    }

    @Override
    public void refreshItem(int index) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer integer) {
        // Tracks were added: reload the list, then recompute which view is visible, then redraw.
        if (integer == 22) {
            presenter.reloadPlayList();
            updateEmptyState();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (integer == 23) {
            showToast(R.string.clear_play_list_success);
            presenter.reloadPlayList();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (integer == 21) {
            showToast(R.string.load_success);
        } else if (integer == 16) {
            // Code 16 only redraws the current rows; the list is not reloaded.
            adapter.notifyDataSetChanged();
        }
    }
}
