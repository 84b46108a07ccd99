/*
 * Holds one page of books together with the category id and sort rule they were requested with,
 * adding these three fields to the inherited list protocol base.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Book;

import java.util.List;

public class BookListP extends BaseListProtocol {
    private List<Book> books;
    /**
     * Kept as text, so the id is passed through as received and never parsed here.
     */
    private String book_category_id;
    private String sort;// 排序规则

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public String getBook_category_id() {
        return book_category_id;
    }

    public void setBook_category_id(String book_category_id) {
        this.book_category_id = book_category_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
