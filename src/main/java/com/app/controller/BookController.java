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
     * cancelProductLike takes the same id and uuId pair, so pass the same values to undo a like.
     */
    public void loadProductLike(String id, String uuId, DataCallback<ProductLike> callback);

    //加载商品详情
    public void loadBookDetail(String id, DataCallback<BookDetail> callback);

    //加载作者点赞
    public void updateLikeNum(boolean isCancel, String id, DataCallback<LikeNum> callback);


    //取消点赞
    public void cancelProductLike(String id, String uuId, DataCallback<ProductLike> callback);

    //获取文章详情
    public void loadArticleDetail(String id, DataCallback<ArticleDetailsB> callback);

    //加载评论详情
    public void loadComment(String articleId, String userId, DataCallback<CommentP> callback);
}
