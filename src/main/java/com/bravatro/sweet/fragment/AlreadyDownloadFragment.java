/*
 * Shows the downloaded audio list held by a DownloadMusicPresenter, lets the user select rows and
 * add the selection to the play list, and opens a book detail screen when a row is tapped. The
 * presenter owns the list and each item's selected flag. The fragment only redraws after those
 * change, either through the view callbacks (refreshItem, onDeleted, onAddedToPlayList) or through
 * EventBus integer events. The add-to-play-list bar is visible only while the presenter's list is
 * non-empty, and that is checked again on resume, after a deletion and on event 21.
 */
package com.bravatro.sweet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.fragment.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.bean.Book;
import com.app.model.protocol.bean.DownloadMusic;
import com.bravatro.sweet.R;
import com.bravatro.sweet.activity.BookDetailActivity;
import com.bravatro.sweet.adapter.DownloadedMusicAdapter;
import com.bravatro.sweet.presenter.DownloadMusicPresenter;
import com.bravatro.sweet.view.DownloadMusicView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 已下载音频
 */
public class AlreadyDownloadFragment extends BaseFragment implements DownloadMusicView {
    /**
     * Created once by createPresenter and handed to the adapter, so the adapter and the fragment
     * read the same list and the same selection flags.
     */
    private DownloadMusicPresenter presenter;

    private ListView listView;
    private LinearLayout addPlayListLayout;
    private DownloadedMusicAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_already_download, null);
        setRootView(view);
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        listView = (ListView) findView(R.id.listview);
        addPlayListLayout = (LinearLayout) findView(R.id.tv_add_play_list);
        adapter = new DownloadedMusicAdapter(getContext(), presenter);
        listView.setAdapter(adapter);
        // The empty-state view has to be added to the list's own parent for setEmptyView to show
        // it. From then on, ListView hides itself and shows this view whenever the adapter has no
        // rows.
        View noContentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_content, null);
        noContentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) listView.getParent()).addView(noContentView);
        listView.setEmptyView(noContentView);
        return view;
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(itemClickListener);
        addPlayListLayout.setOnClickListener(addPlayListClickListener);
    }


    private View.OnClickListener addPlayListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only this id is given this listener, so any other id falls through and does nothing.
            switch (v.getId()) {
                case R.id.tv_add_play_list:
                    presenter.addSelectedToPlayList();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Builds a Book that carries only the download's id and file path, and passes it to
            // BookDetailActivity; all other Book fields keep their defaults.
            DownloadMusic music = presenter.getDownloadMusic(position);
            Book book = new Book();
            book.setId(music.getBook_id());
            book.setFile_path(music.getFile_path());
            goToWithParam(BookDetailActivity.class,book);
        }
    };

    @Subscribe
    public void onEventMainThread(Integer msgType) {
        // Event 21 reloads the list and recomputes bar visibility. Event 22 does the same as
        // onAddedToPlayList: toast, then clear selection.
        if (msgType == 21) {
            presenter.reloadList();
            adapter.notifyDataSetChanged();
            if (presenter.getDownloadList().size() > 0) {
                addPlayListLayout.setVisibility(View.VISIBLE);
            } else {
                addPlayListLayout.setVisibility(View.GONE);
            }
        } else if (msgType == 22) {
            showToast("已添加到播放列表");
            refreshList();
        }
    }

    /**
     * Shared by both add-to-play-list paths: clears every selection in the presenter, then redraws
     * the rows.
     */
    private void refreshList() {
        presenter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter.getDownloadList().size() > 0) {
            addPlayListLayout.setVisibility(View.VISIBLE);
        } else {
            addPlayListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshItem(int position) {
        // Flips the selected flag in place, so two calls on the same position return the item to
        // its original state.
        presenter.getDownloadMusic(position).setSelected(!presenter.getDownloadMusic(position).isSelected());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleted() {
        // Redraws the list and hides the bar if the list is now empty, e.g. after the last item is
        // deleted.
        adapter.notifyDataSetChanged();
        if (presenter.getDownloadList().size() > 0) {
            addPlayListLayout.setVisibility(View.VISIBLE);
        } else {
            addPlayListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddedToPlayList() {
        showToast("已添加到播放列表");
        refreshList();
    }

    /**
     * 获取下载列表大小
     */
    public int getDownloadCount(){
        // Reads the presenter's current list, so the count includes any deletions and reloads made
        // so far.
        return presenter.getDownloadList().size();
    }

    /**
     * 删除选中项目
     */
    public void removeSelected(){
        // Nothing is redrawn here; the list and the bar change only when onDeleted runs or event
        // 21 arrives.
        presenter.deleteSelected();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Later calls return the same presenter, so the instance the adapter holds is never
        // replaced.
        if (presenter == null) {
            presenter = new DownloadMusicPresenter(this);
        }
        return presenter;
    }


}
