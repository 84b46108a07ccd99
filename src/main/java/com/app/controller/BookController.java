/*
 * Declares the book and article requests that Controllers.getBookController serves through
 * BookCommentApi: lists, details, comments, and likes on products and on comments. Every method
 * returns nothing and reports its outcome through a DataCallback typed to the response object.
 */
package com.app.controller;

import com.app.model.protocol.BookListP;
import com.app.model.protocol.ProductCommentListP;
import com.app.model.protocol.bean.ArticleDetailsB;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.CommentP;
import com.app.model.protocol.bean.LikeNum;
import com.app.model.protocol.bean.ProductLike;

public interface BookController {

    public void loadBookList(BookListP p, DataCallback<BookListP> callback);

    public void loadProductComments(ProductCommentListP p, DataCallback<ProductCommentListP> callback);

    /**
     * cancelProductLike takes the same bookId and articleId pair, so pass the same values to undo a like.
     */
    public void likeProduct(String bookId, String articleId, DataCallback<ProductLike> callback);

    //加载商品详情
    public void loadBookDetail(String id, DataCallback<BookDetail> callback);

    //评论点赞或取消点赞
    public void updateLikeNum(boolean isCancel, String commentId, DataCallback<LikeNum> callback);


    //取消点赞
    public void cancelProductLike(String bookId, String articleId, DataCallback<ProductLike> callback);

    //获取文章详情
    public void loadArticleDetail(String id, DataCallback<ArticleDetailsB> callback);

    //发表评论
    public void createComment(String content, String bookId, DataCallback<CommentP> callback);
}
