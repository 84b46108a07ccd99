/*
 * Drives an article list screen with a banner strip. loadBanners fills the banner list, while
 * refreshArticles and loadNextArticles page articles through one shared callback into a list that
 * keeps growing, which the view reads with getArticles and getArticle. articlePage holds the
 * paging state: refreshArticles nulls its article list so the callback clears old articles before
 * adding new ones, and each successful reply replaces it so the next call goes on from there. Each
 * article load attempt ends with view.requestDataFinish, either at once in the callback or 200 ms
 * later when the last page was already reached.
 */
package com.bravatro.sweet.presenter;

import android.os.Handler;

import com.app.controller.CategoryController;
import com.app.controller.Controllers;
import com.app.controller.DataCallback;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.ProductCommentListP;
import com.app.model.protocol.bean.ArticlesB;
import com.app.model.protocol.bean.Banner;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.R;
import com.bravatro.sweet.view.ArticleView;

import java.util.ArrayList;
import java.util.List;

public class ArticlePresenter extends BasePresenter {

    private ArticleView view;
    private CategoryController categoryController;
    private UserController userController;

    /**
     * Articles gathered across pages; emptied when a reply arrives while articlePage holds no
     * article list, as at first load or after refreshArticles.
     */
    private List<ArticlesB> articles;
    /**
     * Paging cursor sent with each article request and replaced by each successful reply, so its
     * last-page flag follows the latest page.
     */
    private ProductCommentListP articlePage;
    private List<Banner> banners;

    private ArticlesB selectedArticle;

    public ArticlePresenter(ArticleView view) {
        this.view = view;
        selectedArticle = new ArticlesB();
        banners = new ArrayList<>();
        articlePage = new ProductCommentListP();
        articles = new ArrayList<>();
        categoryController = Controllers.getCategoryController();
        userController = Controllers.getUserController();
    }

    /**
     * Posts requestDataFinish 200 ms later on a Handler bound to the calling thread's looper; used
     * when no request is sent, so the view still gets its finished signal.
     */
    public void delayFinish() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArticlePresenter.this.view.requestDataFinish();
            }
        }, 200);
    }

    public void loadBanners() {
        // Banners are requested with the fixed argument "1"; on error 0 a non-null list replaces
        // the stored banners wholesale, while a null list keeps the old ones.
        categoryController.loadBanners("1", new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onBannersLoaded((BannerListP) obj);
            }

            public void onBannersLoaded(BannerListP banner) {
                // A reply that fails checkCallbackData goes no further in this method.
                if (checkCallbackData(banner, true))
                    if (banner.getError() == 0) {
                        if (null != banner.getBanners()) {
                            ArticlePresenter.this.banners.clear();
                            ArticlePresenter.this.banners.addAll(banner.getBanners());
                            view.showBanners();
                        }
                    } else {
                        view.showToast(banner.getError_reason());
                    }
            }
        });
    }

    public void loadNextArticles() {
        if (null != articlePage) {
            // At the last page no request goes out; the view gets a toast and the delayed finish
            // instead.
            if (articlePage.isLastPaged()) {
                delayFinish();
                view.showToast(R.string.last_page);
            } else {
                categoryController.loadArticles(articlePage, articleCallback);
            }
        }
    }

    public DataCallback<ProductCommentListP> articleCallback = new DataCallback<ProductCommentListP>() {
        @Override
        public void dataCallback(ProductCommentListP obj) {
            onArticlesLoaded((ProductCommentListP) obj);
        }

        public void onArticlesLoaded(ProductCommentListP page) {
            super.dataCallback(page);
            // requestDataFinish comes first, so the view's refresh ends even when the reply is
            // rejected or carries an error.
            view.requestDataFinish();
            // Checks the old page object before it is replaced: a null list there marks a fresh
            // load, so earlier articles are dropped, even if this reply then fails.
            if (null == articlePage.getArticles()) {
                articles.clear();
            }
            if (checkCallbackData(page, true))
                if (page.getError() == 0) {
                    // The reply becomes the new cursor, so the next loadNextArticles sends this
                    // page object.
                    articlePage = page;
                    if (null != page.getArticles())
                        articles.addAll(page.getArticles());
                    // Emptiness is judged over all gathered articles, not just this page.
                    view.setEmptyState(articles.isEmpty());
                } else {
                    view.showArticleError();
                }
        }
    };

    public void refreshArticles() {
        // A null article list marks the next reply as a fresh load, so onArticlesLoaded clears the
        // gathered list first.
        articlePage.setArticles(null);
        categoryController.loadArticles(articlePage, articleCallback);
    }

    public List<ArticlesB> getArticles() {
        return articles;
    }

    /**
     * Also records the item in selectedArticle; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public ArticlesB getArticle(int index) {
        selectedArticle = articles.get(index);
        return selectedArticle;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }
}
