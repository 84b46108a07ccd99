/*
 * Carries the book categories from one response under the field name book_categories, which stays
 * null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Category;

import java.util.List;

/**
 * @Description: 分类列表
 * @Packagename com.app.model.protocol
 */
public class CategoryListP extends BaseProtocol {
    private List<Category> book_categories;

    public List<Category> getBook_categories() {
        return book_categories;
    }

    public void setBook_categories(List<Category> book_categories) {
        this.book_categories = book_categories;
    }
}
