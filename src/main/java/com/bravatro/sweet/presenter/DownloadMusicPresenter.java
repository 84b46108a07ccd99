/*
 * Manages finished downloads for a view where the user selects items, then deletes them or queues
 * them for playback. Selection is a flag on each DownloadMusic object. deleteSelected removes
 * selected items from both the cache and the list, and addSelectedToPlayList starts the configured
 * service once per selected item. reloadList refills the same list object in place, so references
 * from getDownloadList stay current.
 */
package com.bravatro.sweet.presenter;

import android.content.Context;
import android.content.Intent;

import com.app.listener.ErrorViewCallback;
import com.app.model.AppContext;
import com.app.model.dao.DownloadMusicCache;
import com.app.model.protocol.bean.DownloadMusic;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.R;
import com.bravatro.sweet.view.DownloadMusicView;

import java.util.List;

public class DownloadMusicPresenter extends BasePresenter {

    private DownloadMusicView view;
    private List<DownloadMusic> downloadList;

    public DownloadMusicPresenter(DownloadMusicView view) {
        this.view = view;
        downloadList = DownloadMusicCache.getInstance().getFinished();
    }

    public void showItem(int position) {
        view.refreshItem(position);
    }

    public List<DownloadMusic> getDownloadList() {
        return downloadList;
    }

    public DownloadMusic getDownloadMusic(int index) {
        return downloadList.size() > 0 ? downloadList.get(index) : null;
    }

    public void reloadList() {
        downloadList.clear();
        downloadList.addAll(DownloadMusicCache.getInstance().getFinished());
    }

    public void deleteSelected() {
        // Set to true once at least one item has been deleted.
        boolean allClear = false;
        // Walks backwards so that remove(i) does not shift items still to be checked; removing
        // index 2 of 4 leaves indexes 1 and 0 where they were.
        for (int i = downloadList.size() - 1; i >= 0; i--) {
            DownloadMusic music = downloadList.get(i);
            if (music.isSelected()) {
                DownloadMusicCache.getInstance().deleteMusic(music.getBook_id());
                downloadList.remove(i);
                allClear = true;
            }
        }
        if (allClear) {
            view.showToast(R.string.clear_success);
            view.onDeleted();
        } else {
            // Nothing was selected, so a prompt is shown and onDeleted is not called.
            view.showToast(R.string.select_item_record);
        }
    }

    public void clearSelection() {
        // Only clears the flags; the view is not refreshed here.
        for (int i = 0; i < getDownloadList().size(); i++) {
            if (getDownloadMusic(i).isSelected())
                getDownloadMusic(i).setSelected(false);
        }
    }

    public void addSelectedToPlayList() {
        boolean isSelected = false;
        for (int i = 0; i < downloadList.size(); i++) {
            DownloadMusic music = downloadList.get(i);
            if (music.isSelected()) {
                isSelected = true;
                Context c = AppContext.getInstance().getContext();
                // Each selected item starts the configured service class with its book fields and
                // type 12, so several selections mean several startService calls.
                Intent intent = new Intent(c, AppContext.getInstance().getConfig().serviceClass);
                intent.putExtra("book_id", music.getBook_id());
                intent.putExtra("imageUrl", music.getImage_url());
                intent.putExtra("book_name", music.getBook_name());
                intent.putExtra("introduce", music.getIntroduce());
                intent.putExtra("audio_url", music.getDowload_url());
                intent.putExtra("type", 12);
                c.startService(intent);
            }
        }

        // With no selection a fixed toast string is shown and onAddedToPlayList is skipped.
        if (!isSelected) {
            view.showToast("请选择一个条目");
        } else {
            view.onAddedToPlayList();
        }
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }
}
