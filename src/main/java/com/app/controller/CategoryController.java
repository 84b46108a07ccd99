package com.app.controller;

import com.app.model.protocol.BannerListP;
import com.app.model.protocol.CategoryListP;
import com.app.model.protocol.ProductCommentListP;

public interface CategoryController {
    public void loadCategories(DataCallback<CategoryListP> callback);

    /**
     * Comments are submitted here, while BookController only loads them.
     */
    public void submitProductComments(ProductCommentListP p, DataCallback<ProductCommentListP> callback);

    public void loadBanners(String type, DataCallback<BannerListP> callback);

}
