/*
 * Serves a music player screen with the play list from PlayListCache, the current user, download
 * status, and the play state of a track. The local list is the value returned by the cache at
 * construction and again by reloadPlayList. clearPlayList acts on the cache only, so
 * reloadPlayList is what brings the local list in line. getPlayState compares a track id with the
 * one the player service reports as playing.
 */
package com.bravatro.sweet.presenter;

import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.dao.DownloadMusicCache;
import com.app.model.dao.PlayListCache;
import com.app.model.protocol.bean.PlayListMusic;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.service.YYServiceMain;
import com.bravatro.sweet.view.MusicPlayerView;

import java.util.ArrayList;
import java.util.List;

public class PlayListPresenter extends BasePresenter {

    private MusicPlayerView view;
    private List<PlayListMusic> playList;
    private UserController userController;

    public PlayListPresenter(MusicPlayerView view) {
        this.view = view;
        if (playList == null) {
            playList = new ArrayList<PlayListMusic>();
        }
        playList = PlayListCache.getInstance().getAll();
        if (userController == null) {
            userController = Controllers.getUserController();
        }
    }

    /**
     * 获取当前音频播放状态
     *
     * @param musicId
     * @return 0-播放中 1-暂停 2-默认
     */
    public int getPlayState(String musicId) {
        // Traced: the playing id with isPlayState true gives 0 and with false gives 1. Any other
        // id stays 2, as does null against a non-null playing id, because TextUtils.equals treats
        // two nulls as equal and null against a value as unequal.
        int state = 2;
        if (TextUtils.equals(musicId, YYServiceMain.instance().getPlayProductId())) {
            state = YYServiceMain.instance().isPlayState() ? 0 : 1;
        }
        return state;
    }

    public List<PlayListMusic> getPlayList() {
        return playList;
    }

    public PlayListMusic getMusic(int index) {
        // Returns null only if the cache gave null; otherwise an out-of-range index throws.
        return playList != null ? playList.get(index) : null;
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }

    public void clearPlayList(){
        // Does not touch playList; the local list changes only when reloadPlayList reads the cache
        // again.
        PlayListCache.getInstance().clearAll();
    }

    public void reloadPlayList() {
        playList = PlayListCache.getInstance().getAll();
    }

    public User getUser() {
        return userController.getUser();
    }

    public boolean isDownloaded(String musicId) {
        // Checks the download cache by id, separately from the play list.
        return DownloadMusicCache.getInstance().containsMusic(musicId);
    }

    public void showNetworkError() {
        view.showToast("网络出错了，试试别的吧");
    }

}
