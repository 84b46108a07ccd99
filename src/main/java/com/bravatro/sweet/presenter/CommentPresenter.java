/*
 * Pages through one book's comments and lets a logged-in user post a comment or change a like.
 * bookId, set by setBookId, is written into the page object before each comments request.
 * refreshComments nulls the page's comment list so the shared callback clears the gathered
 * comments, while loadNextComments reuses the page from the last successful reply. Posting and
 * liking check UserController login first and call onLoginRequired with no request when the user
 * is logged out. loadBookDetail also uses the stored bookId, so setBookId has to run before any
 * load, or an empty id is sent.
 */
package com.bravatro.sweet.presenter;

import android.os.Handler;

import com.app.controller.BookController;
import com.app.controller.Controllers;
import com.app.controller.DataCallback;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.ProductCommentListP;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.CommentP;
import com.app.model.protocol.bean.LikeNum;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.R;
import com.bravatro.sweet.view.CommentView;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter extends BasePresenter {

    private CommentView view;
    private BookController controller;
    private UserController userController;

    /**
     * Comments gathered across pages, read by the view through getComments and getComment.
     */
    private List<CommentP> comments;
    /**
     * Paging cursor, replaced by every successful reply.
     */
    private ProductCommentListP commentPage;
    private String bookId;

    public CommentPresenter(CommentView view) {
        // Stays empty until setBookId is called, and requests sent before then carry it.
        this.bookId = "";
        this.view = view;
        comments = new ArrayList<CommentP>();
        commentPage = new ProductCommentListP();
        if (null == controller) {
            controller = Controllers.getBookController();
        }
        if (null == userController) {
            userController = Controllers.getUserController();
        }
    }

    public void refreshComments() {
        // A null comment list marks the next reply as a fresh load, so onCommentsLoaded clears old
        // comments first.
        commentPage.setComments(null);
        commentPage.setBook_id(bookId);
        controller.loadProductComments(commentPage, commentCallback);
    }

    public void loadNextComments() {
        if (null != commentPage) {
            // At the last page a toast shows and the finish signal follows 200 ms later, with no
            // request sent.
            if (commentPage.isLastPaged()) {
                view.showToast(R.string.last_page);
                delayFinish();
            } else {
                commentPage.setBook_id(bookId);
                controller.loadProductComments(commentPage, commentCallback);
            }
        }
    }

    public void delayFinish() {
        // Delays requestDataFinish by 200 ms on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommentPresenter.this.view.requestDataFinish();
            }
        }, 200);
    }

    public List<CommentP> getComments() {
        return comments;
    }

    public CommentP getComment(int index) {
        // Returns null only when the list is empty; with size 3, index 5 throws
        // IndexOutOfBoundsException.
        return comments.size() > 0 ? comments.get(index) : null;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void loadBookDetail() {
        controller.loadBookDetail(bookId, new DataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        onBookDetail((BookDetail) obj);
                    }
                    public void onBookDetail(BookDetail bookDetail) {
                        if (checkCallbackData(bookDetail, true))
                            if (bookDetail.getError() == 0) {
                                view.showBookDetail(bookDetail);
                            } else {
                                view.showToast(bookDetail.getError_reason());
                            }
                    }
                });
    }

    /**
     * The bookId parameter is sent as given; the stored field is not used here.
     */
    public void postComment(String comment_text, String bookId) {
        // A logged-out user gets onLoginRequired and no request is made.
        if (userController.isLogin())
            controller.createComment(comment_text, bookId, new DataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    onCommentPosted((CommentP) obj);
                }

                public void onCommentPosted(CommentP comment) {
                    if (checkCallbackData(comment, true))
                        if (comment.getError() == 0)
                            view.showPostedComment(comment);
                        else
                            view.showToast(comment.getError_reason());
                }
            });
        else
            view.onLoginRequired();
    }

    public void likeComment(String comment_id, final boolean like) {
        if (userController.isLogin())
            controller.updateLikeNum(like, comment_id, new DataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    onLikeUpdated((LikeNum) obj);
                }

                public void onLikeUpdated(LikeNum likeNum) {
                    if (checkCallbackData(likeNum, true))
                        if (likeNum.getError() == 0)
                            view.setLiked(!like);
                        else
                            view.showToast(likeNum.getError_reason());
                }
            });
        else
            view.onLoginRequired();
    }

    private DataCallback<ProductCommentListP>
            commentCallback = new DataCallback<ProductCommentListP>() {
        @Override
        public void dataCallback(ProductCommentListP obj) {
            onCommentsLoaded((ProductCommentListP) obj);
        }

        public void onCommentsLoaded(ProductCommentListP page) {
            // requestDataFinish comes first, so the view hears on every reply that the load ended.
            view.requestDataFinish();
            // Checks the old page before it is replaced; a null list, as at first load or after
            // refreshComments, drops earlier comments even if this reply then fails.
            if (null == commentPage.getComments()) {
                comments.clear();
            }
            if (checkCallbackData(page, true))
                if (page.getError() == 0) {
                    commentPage = page;
                    if (null != page.getComments())
                        comments.addAll(page.getComments());
                    // Emptiness is judged over all gathered comments.
                    view.setEmptyState(comments.isEmpty());
                } else {
                    view.showToast(page.getError_reason());
                }
        }
    };

    @Override
    public ErrorViewCallback getView() {
        return view;
    }

}
