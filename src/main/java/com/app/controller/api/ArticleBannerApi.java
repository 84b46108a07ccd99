/*
 * Builds request URLs for the category, banner and article list endpoints and passes each, with
 * its response class and the caller's callback, to the shared HTTP caller. One lazily created
 * instance is served through the CategoryController interface.
 */
package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.CategoryController;
import com.app.controller.DataCallback;
import com.app.model.AppContext;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.CategoryListP;
import com.app.model.protocol.ProductCommentListP;

public class ArticleBannerApi implements CategoryController {
	private static ArticleBannerApi instance = null;

	private ArticleBannerApi() {

	}

	public static CategoryController getInstance() {
		if (instance == null)
			instance = new ArticleBannerApi();
		return instance;
	}

	@Override
	public void loadCategories(DataCallback<CategoryListP> callback) {
		String url = AppContext.getInstance().buildUrl("/api/book_categories");
		HTTPCaller.Instance().get(CategoryListP.class, url, callback);
	}
	
	@Override
	public void loadBanners(String type, DataCallback<BannerListP> callback) {
		String url = AppContext.getInstance().buildUrl("/api/banners");
		// A null or empty type leaves the type parameter out of the URL entirely.
		if (!TextUtils.isEmpty(type)) {
			url += "?type=" + type;
		}
		HTTPCaller.Instance().get(BannerListP.class, url, callback);
	}

	@Override
	public void loadArticles(ProductCommentListP p,
			DataCallback<ProductCommentListP> callback) {
		String url = AppContext.getInstance().buildUrl("/api/articles");
		int currentPage = 1;
		// Page 1 is requested when p is null, has no articles or has current page 0; otherwise the
		// next page, so current 2 of 5 asks for 3 and current 4 of 4 asks for 4 again.
		if (p != null && p.getArticles() != null && p.getCurrent_page() != 0) {
			currentPage = p.getCurrent_page() + 1;
			if (currentPage >= p.getTotal_page())
				currentPage = p.getTotal_page();
		}
		url += "?page=" + currentPage;
		HTTPCaller.Instance().get(ProductCommentListP.class, url, callback);
	}
}
