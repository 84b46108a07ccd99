/*
 * Receives CommentPresenter results: a posted comment, book detail, the empty state, the new like
 * state and a login prompt.
 */
package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.CommentP;

public interface CommentView extends ErrorViewCallback {

    void showPostedComment(CommentP commentP);

    void showBookDetail(BookDetail bookDetail);

    void setEmptyState(boolean isEmpty);

    void setLiked(boolean isLiked);

    void onLoginRequired();

}
