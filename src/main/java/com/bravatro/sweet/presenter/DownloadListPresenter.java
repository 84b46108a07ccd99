/*
 * Gives a download-list view indexed access to the unfinished downloads held in
 * DownloadMusicCache. reloadList swaps in a new list object instead of refilling the old one, so a
 * caller still holding an earlier getDownloadList result keeps the old contents.
 */
package com.bravatro.sweet.presenter;

import com.app.listener.ErrorViewCallback;
import com.app.model.dao.DownloadMusicCache;
import com.app.model.protocol.bean.DownloadMusic;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.view.DownloadListView;

import java.util.List;

/**
 * Lists unfinished downloads, read from DownloadMusicCache at construction and again on reloadList.
 */
public class DownloadListPresenter extends BasePresenter {

    private DownloadListView view;
    private List<DownloadMusic> downloadList;

    public DownloadListPresenter(DownloadListView view) {
        this.view = view;
        downloadList = DownloadMusicCache.getInstance().getUnfinished();
    }

    public void reloadList() {
        downloadList = DownloadMusicCache.getInstance().getUnfinished();
    }

    public List<DownloadMusic> getDownloadList() {
        return downloadList;
    }

    public DownloadMusic getDownloadMusic(int index) {
        // Null only for an empty list; otherwise the index must lie within the list.
        return downloadList.size() > 0 ? downloadList.get(index) : null;
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }
}
