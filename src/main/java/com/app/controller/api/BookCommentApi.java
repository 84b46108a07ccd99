/*
 * Wraps the book, article and comment endpoints: each method builds a URL from the app context,
 * adds query or form parameters from its arguments and hands the response class and callback to
 * the shared HTTP caller. List methods take the previously loaded page object so they can request
 * the following page and keep its filters. Like, unlike and comment calls are sent as form posts.
 * The one instance is created on first access and served as a BookController.
 */
package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.BookController;
import com.app.controller.DataCallback;
import com.app.model.AppContext;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.BookListP;
import com.app.model.protocol.ProductCommentListP;
import com.app.model.protocol.bean.ArticleDetailsB;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.CommentP;
import com.app.model.protocol.bean.LikeNum;
import com.app.model.protocol.bean.ProductLike;

import java.util.ArrayList;
import java.util.List;

public class BookCommentApi implements BookController {
	private static BookCommentApi instance = null;

	private BookCommentApi() {

	}

	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static BookController getInstance() {
		if (instance == null)
			instance = new BookCommentApi();
		return instance;
	}

	@Override
	public void loadBookList(BookListP p, DataCallback<BookListP> callback) {
		String url = AppContext.getInstance().buildUrl("/api/books");
		// Next page after the one already loaded, clamped to the last page
		int currentPage = 1;
		// With current page 2 of 5 this requests page 3; with 5 of 5 it requests page 5 again. A
		// null p, null books or current page 0 starts at page 1.
		if (p != null && p.getBooks() != null && p.getCurrent_page() != 0) {
			currentPage = p.getCurrent_page() + 1;
			if (currentPage >= p.getTotal_page())
				currentPage = p.getTotal_page();
		}
		url += "?page=" + currentPage;
		// Filters are read from the previous page object, so the category and sort of the loaded
		// list carry over to the next page; empty values are left out.
		if (p != null && !TextUtils.isEmpty(p.getBook_category_id()))
			url += "&book_category_id=" + p.getBook_category_id();
		if (p != null && !TextUtils.isEmpty(p.getSort()))
			url += "&sort=" + p.getSort();
		HTTPCaller.Instance().get(BookListP.class, url, callback);
	}

	@Override
	public void loadBookDetail(String bookId,
			DataCallback<BookDetail> callback) {
		String url = AppContext.getInstance().buildUrl("/api/books/detail");
		url += "?id=" + bookId;
		HTTPCaller.Instance().get(BookDetail.class, url, callback, false);
	}

	@Override
	public void loadArticleDetail(String articleId,
			DataCallback<ArticleDetailsB> callback) {
		String url = AppContext.getInstance().buildUrl("/api/articles/detail");
		url += "?id=" + articleId;
		HTTPCaller.Instance().get(ArticleDetailsB.class, url, callback, false);
	}

	@Override
	public void likeProduct(String bookId, String articleId,
			DataCallback<ProductLike> callback) {
		String url = null;
		List<NameValuePair> formparams = new ArrayList<>();
		// A book id selects the book like endpoint and an article id the article one; each adds
		// its id as the id form field.
		if (!TextUtils.isEmpty(bookId)) {
			url = AppContext.getInstance().buildUrl("/api/books/like");
			formparams.add(new NameValuePair("id", bookId));
		}
		if (!TextUtils.isEmpty(articleId)) {
			url = AppContext.getInstance().buildUrl("/api/articles/like");
			formparams.add(new NameValuePair("id", articleId));
		}
		HTTPCaller.Instance().post(ProductLike.class, url, formparams, callback);
	}

	/**
	 * Follows the same id and URL rules as likeProduct, but uses the unlike endpoints.
	 */
	@Override
	public void cancelProductLike(String bookId, String articleId,
			DataCallback<ProductLike> callback) {
		String url = null;
		List<NameValuePair> formparams = new ArrayList<>();
		if (!TextUtils.isEmpty(bookId)) {
			url = AppContext.getInstance().buildUrl("/api/books/unlike");
			formparams.add(new NameValuePair("id", bookId));
		}
		if (!TextUtils.isEmpty(articleId)) {
			url = AppContext.getInstance().buildUrl("/api/articles/unlike");
			formparams.add(new NameValuePair("id", articleId));
		}
		HTTPCaller.Instance().post(ProductLike.class, url, formparams, callback);
	}

	@Override
	public void loadProductComments(ProductCommentListP p,
			DataCallback<ProductCommentListP> callback) {
		String url = AppContext.getInstance().buildUrl("/api/comments");
		int currentPage = 1;
		// Same paging rule as the book list, keyed on whether comments were already loaded; the
		// book id filter carries over from p when it is non-empty.
		if (p != null && p.getComments() != null && p.getCurrent_page() != 0) {
			currentPage = p.getCurrent_page() + 1;
			if (currentPage >= p.getTotal_page())
				currentPage = p.getTotal_page();
		}
		url += "?page=" + currentPage;
		if (p != null && !TextUtils.isEmpty(p.getBook_id()))
			url += "&book_id=" + p.getBook_id();
		HTTPCaller.Instance().get(ProductCommentListP.class, url, callback);
	}

	@Override
	public void createComment(String content, String bookId,
			DataCallback<CommentP> callback) {
		String url = AppContext.getInstance().buildUrl("/api/comments/create");
		List<NameValuePair> formparams = new ArrayList<>();
		// Content and book id are added without any emptiness check, unlike the optional filters
		// elsewhere.
		formparams.add(new NameValuePair("content", content));
		formparams.add(new NameValuePair("book_id", bookId));

		HTTPCaller.Instance().post(CommentP.class, url, formparams, callback);
	}

	@Override
	public void updateLikeNum(boolean unLike, String commentId,
			DataCallback<LikeNum> callback) {
		String url;
		// unLike true selects the comment unlike endpoint and false the like endpoint; both post
		// the comment id as id.
		if (unLike) {
			url = AppContext.getInstance().buildUrl("/api/comments/unlike");
		} else {
			url = AppContext.getInstance().buildUrl("/api/comments/like");
		}
		List<NameValuePair> formparams = new ArrayList<>();
		formparams.add(new NameValuePair("id", commentId));
		HTTPCaller.Instance().post(LikeNum.class, url, formparams, callback);
	}

}
