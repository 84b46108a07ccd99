package com.bravatro.sweet.view;

/**
 * View of BookListPresenter. It reuses MusicPlayerView's callbacks: setPlaying = books loaded,
 * onDownloadStarted = categories loaded, refreshItem = category tapped.
 */
public interface BookListView extends MusicPlayerView {
}
