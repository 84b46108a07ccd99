/*
 * Holds the books and categories behind a book list screen, loading pages of books for the
 * selected category and the category list through controllers. The bookList request object doubles
 * as paging state: refreshBooks clears its books to mark a fresh load, loadNextPage reuses it, and
 * each successful reply replaces it. Replies reach bookListCallback, which appends to the shared
 * books list, clearing it first on a refresh, and tells the view only whether the list is empty.
 * The category set with setCategoryId is copied into the request on each load.
 */
package com.bravatro.sweet.presenter;

import android.os.Handler;

import com.app.controller.BookController;
import com.app.controller.CategoryController;
import com.app.controller.DataCallback;
import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.BookListP;
import com.app.model.protocol.CategoryListP;
import com.app.model.protocol.bean.Book;
import com.app.model.protocol.bean.Category;
import com.app.presenter.BasePresenter;
import com.app.util.Logger;
import com.bravatro.sweet.R;
import com.bravatro.sweet.view.BookListView;

import java.util.ArrayList;
import java.util.List;

public class BookListPresenter extends BasePresenter {

    private BookListView view;
    private BookController bookController;
    private CategoryController categoryController;
    private BookListP bookList;
    private List<Book> books;
    private List<Category> categories;
    private UserController userController;

    /**
     * Starts empty, and that empty value is what gets sent as book_category_id until setCategoryId
     * is called.
     */
    private String categoryId = "";

    public BookListPresenter(BookListView view) {
        this.view = view;
        bookList = new BookListP();
        books = new ArrayList<Book>();
        categories = new ArrayList<Category>();
        bookController = Controllers.getBookController();
        userController = Controllers.getUserController();
        categoryController = Controllers.getCategoryController();
    }

    public void refreshBooks() {
        // Null books on the stored request is the refresh marker: the callback clears the
        // accumulated list when it sees the stored request's books are null.
        bookList.setBooks(null);
        bookList.setBook_category_id(categoryId);
        Logger.e("Xxxxxx + categoryId", categoryId);
        bookController.loadBookList(bookList, bookListCallback);
    }


    public void loadNextPage() {
        if (bookList != null) {
            // When the last reply said it was the last page, no request is sent; the toast shows,
            // and the delayed finish ends the view's loading state.
            if (bookList.isLastPaged()) {
                view.showToast(R.string.last_page);
                finishRefreshDelayed();
            }
            else {
                bookList.setBook_category_id(categoryId);
                bookController.loadBookList(bookList, bookListCallback);
            }
        }

    }

    /**
     * Shared by refreshBooks and loadNextPage, so both a refresh and a next page land in the same
     * handling.
     */
    private DataCallback<BookListP> bookListCallback = new DataCallback<BookListP>() {
        @Override
        public void dataCallback(BookListP data) {
            handleBookList(data);
        }

        public void handleBookList(BookListP bookList) {
            // Runs before any check, so the view's loading state ends on error replies as well as
            // on success.
            view.requestDataFinish();
            if (checkCallbackData(bookList, true)) {
                if (bookList.getError() == 0) {
                    //刷新时清空
                    if (BookListPresenter.this.bookList.getBooks() == null) {
                        books.clear();
                    }
                    // The reply becomes the stored request, carrying the server's paging state
                    // into the next loadNextPage. If the reply had books, later pages append; if
                    // its books were null, the next reply clears the list again.
                    BookListPresenter.this.bookList = bookList;
                    if (bookList.getBooks() != null) {
                        books.addAll(bookList.getBooks());
                    }
                    // Only the empty flag is passed; the view reads the items through getBooks or
                    // getBook.
                    view.showBooks(books.isEmpty());
                } else {
                    view.showToast(bookList.getError_reason());
                }
            }
        }
    };

    public void finishRefreshDelayed() {
        // A Handler built this way binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread; the finish fires 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200L);
    }

    /**
     * 加载分类列表
     */
    public void loadCategories() {
        categoryController.loadCategories(new DataCallback<CategoryListP>() {
            @Override
            public void dataCallback(CategoryListP data) {
                handleCategories(data);
            }

            public void handleCategories(CategoryListP categoryList) {
                if (checkCallbackData(categoryList, true)) {
                    if (categoryList.getError() == 0) {
                        // A reply with null categories keeps the old list and does not notify the
                        // view.
                        if (categoryList.getBook_categories() != null) {
                            categories.clear();
                            categories.addAll(categoryList.getBook_categories());
                            view.showCategories();
                        }
                    }
                    else {
                        view.showToast(categoryList.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 设置当前选中的目录
     *
     * @param id
     */
    public void setCategoryId(String id) {
        this.categoryId = id;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Category getCategory(int index) {
        // Returns null only for an empty list; with items present, an out-of-range index still
        // throws IndexOutOfBoundsException.
        return categories.size() > 0 ? categories.get(index) : null;
    }

    public List<Book> getBooks() {
        return books;
    }

    public Book getBook(int index) {
        // Same rule as getCategory: null only when no books are loaded.
        return books.size() > 0 ? books.get(index) : null;
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }

    /**
     * 点击条目
     *
     * @param pos
     */
    public void onItemClick(int pos) {
        // Only asks the view to redraw the item at pos; no presenter data changes here.
        view.refreshItem(pos);
    }

}
