/*
 * Callbacks for the play state, the start of a download and redrawing one list item by index.
 */
package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;

public interface MusicPlayerView extends ErrorViewCallback {

    void setPlaying(boolean isPlaying);

    void onDownloadStarted();

    void refreshItem(int index);

}
