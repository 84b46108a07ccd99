/*
 * Loads a book detail and an article detail, and likes or unlikes a product, each through
 * BookController. Every reply goes through a callback to a matching view method: the success
 * method on error_code 0, and an error-text method or toast otherwise. Only the book detail is
 * kept, in bookDetail, which isDataLoaded checks. The other methods answer at once from local
 * sources: the download cache for whether a book is stored, and UserController for login state and
 * the current user.
 */
package com.bravatro.sweet.presenter;

import com.app.controller.BookController;
import com.app.controller.Controllers;
import com.app.controller.DataCallback;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.dao.DownloadMusicCache;
import com.app.model.protocol.bean.ArticleDetailsB;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.ProductLike;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.view.BookDetailView;

public class BookDetailPresenter extends BasePresenter {

    private BookController controller;
    private BookDetailView view;
    private UserController userController;
    private BookDetail bookDetail;

    public BookDetailPresenter(BookDetailView view) {
        this.view = view;
        // The field starts null in a new object, so this branch runs on every construction.
        if (null == controller) {
            controller = Controllers.getBookController();
        }
        userController = Controllers.getUserController();
    }

    public void loadBookDetail(String book_id) {
        // bookDetail is set only on error_code 0, so a failed load leaves any earlier detail, and
        // isDataLoaded, unchanged.
        controller.loadBookDetail(book_id, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onBookDetail((BookDetail) obj);
            }

            public void onBookDetail(BookDetail detail) {
                // Replies that fail checkCallbackData reach neither view method; success is judged
                // by getError_code here, not getError.
                if (checkCallbackData(detail, true))
                    if (detail.getError_code() == 0) {
                        bookDetail = detail;
                        view.showBookDetail(detail);
                    } else {
                        view.showBookError(detail.getError_reason());
                    }
            }
        });
    }

    public void loadArticleDetail(String article_id) {
        // Article detail goes straight to the view and is not stored in the presenter.
        controller.loadArticleDetail(article_id, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onArticleDetail((ArticleDetailsB) obj);
            }

            public void onArticleDetail(ArticleDetailsB articleDetails) {
                if (checkCallbackData(articleDetails, true))
                    if (articleDetails.getError_code() == 0) {
                        view.showArticleDetail(articleDetails);
                    } else {
                        view.showArticleError(articleDetails.getError_reason());
                    }
            }
        });
    }

    public void likeProduct(String book_id, String article_id) {
        // On success the whole ProductLike goes to the view; on failure its error_reason is shown
        // as a toast.
        controller.likeProduct(book_id, article_id, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onLikeResult((ProductLike) obj);
            }

            public void onLikeResult(ProductLike productLike) {
                if (checkCallbackData(productLike, true))
                    if (productLike.getError_code() == 0) {
                        view.showLikeSuccess(productLike);
                    } else {
                        view.showToast(productLike.getError_reason());
                    }
            }
        });
    }

    public void unlikeProduct(String book_id, String article_id) {
        // Mirrors likeProduct but calls cancelProductLike and ends in showUnlikeSuccess.
        controller.cancelProductLike(book_id, article_id, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onUnlikeResult((ProductLike) obj);
            }

            public void onUnlikeResult(ProductLike unlike) {
                if (checkCallbackData(unlike, true))
                    if (unlike.getError_code() == 0) {
                        view.showUnlikeSuccess(unlike);
                    } else {
                        view.showToast(unlike.getError_reason());
                    }
            }
        });
    }

    public boolean isDownloaded(String bookId) {
        // Answers from the local download cache, keyed by book id, with no request.
        return DownloadMusicCache.getInstance().containsMusic(bookId);
    }

    /** True once a book detail has loaded. */
    public boolean isDataLoaded() {
        return bookDetail != null;
    }

    public boolean isLoggedIn() {
        // Reads the controller's login state on every call; nothing is cached here.
        return userController.isLogin();
    }

    public User getUser() {
        return userController.getUser();
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }
}
