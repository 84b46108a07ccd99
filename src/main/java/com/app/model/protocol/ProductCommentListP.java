/*
 * Pairs one book id with the comments and the articles returned for it, on top of the list
 * protocol base.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ArticlesB;
import com.app.model.protocol.bean.CommentP;

import java.util.List;

/**
 * @Description: 产品评论列表
 * @Packagename com.app.model.protocol
 */
public class ProductCommentListP extends BaseListProtocol {
    private String book_id;// 电子书id

    /**
     * Both lists are independent of each other and stay null until a setter fills them, so callers
     * should check before iterating.
     */
    private List<CommentP> comments;
    private List<ArticlesB> articles;


    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public List<CommentP> getComments() {
        return comments;
    }

    public void setComments(List<CommentP> comments) {
        this.comments = comments;
    }

    public List<ArticlesB> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticlesB> articles) {
        this.articles = articles;
    }
}
