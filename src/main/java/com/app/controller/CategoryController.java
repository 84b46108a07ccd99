package com.app.controller;

import com.app.model.protocol.BannerListP;
import com.app.model.protocol.CategoryListP;
import com.app.model.protocol.ProductCommentListP;

public interface CategoryController {
    public void loadCategories(DataCallback<CategoryListP> callback);

    /**
     * Loads the next page of articles after the one in p.
     */
    public void loadArticles(ProductCommentListP p, DataCallback<ProductCommentListP> callback);

    public void loadBanners(String type, DataCallback<BannerListP> callback);

}
