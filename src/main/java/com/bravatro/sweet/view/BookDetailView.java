/*
 * Receives BookDetailPresenter results: loaded book and article details, like and unlike replies,
 * and the error_reason text of failed book or article loads.
 */
package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.ArticleDetailsB;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.ProductLike;

public interface BookDetailView extends ErrorViewCallback {
    void showBookDetail(BookDetail bookDetail);

    void showArticleDetail(ArticleDetailsB articleDetailsB);

    void showLikeSuccess(ProductLike productLike);

    void showUnlikeSuccess(ProductLike productLike);

    void showBookError(String msg);

    void showArticleError(String msg);
}
