/*
 * Callbacks for redrawing an item, finishing a deletion and finishing playlist queueing.
 */
package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;

public interface DownloadMusicView extends ErrorViewCallback {

    void refreshItem(int index);

    void onDeleted();

    void onAddedToPlayList();

}
