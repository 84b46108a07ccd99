/*
 * Lists the comments on one book under a header that describes the book. The passed Book's id is
 * given to CommentPresenter, which loads the detail into the header and pages comments: pulling
 * from the end loads the next page, and refreshComments reloads the list after a post or a like
 * change. New comments are typed in a bottom popup, and a successful post clears the text, closes
 * the popup and refreshes. requestDataFinish ends the pull spinner after each request.
 */
package com.bravatro.sweet.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.app.image.ImageLoader;
import com.app.model.protocol.bean.Book;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.CommentP;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravatro.sweet.R;
import com.bravatro.sweet.adapter.CommentAdapter;
import com.bravatro.sweet.presenter.CommentPresenter;
import com.bravatro.sweet.view.CommentView;

public class CommetListActivity extends SimpleCoreActivity implements CommentView {

    /**
     * Both views are inflated without a parent. The header is added to the list, and inputView is
     * reused as the content of each new popup.
     */
    private View headerView, inputView;
    private CommentAdapter commentAdapter;
    private ImageLoader imageLoader;
    private CommentPresenter commentPresenter;
    private PullToRefreshListView refreshList;
    private ListView listView;
    private TextView subNameText;
    private TextView bookName;
    private TextView bookAuthor;
    private TextView publishHouse;
    private TextView recommendText;
    private ImageView bookImage;
    private ImageView backButton;
    private PopupWindow popupWindow;
    private EditText inputEdit;
    private TextView publishButton;
    private String commentContent = "";
    private RelativeLayout inputLayout;
    private LinearLayout recommendTitleLayout;
    private LinearLayout subNameLayout;
    private String bookId;
    private TextView likeTipText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_commentlist);

        // The header is inflated with the application context, whereas inputView uses the
        // activity's inflater.
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_comment_header, null);
        inputView = getLayoutInflater().inflate(R.layout.popup_comment_showinput, null);

        publishButton = (TextView) inputView.findViewById(R.id.tv_comment_publish);
        inputEdit = (EditText) inputView.findViewById(R.id.et_comment_input);
        // The tip view belongs to the activity layout, not to the popup, so it stays on screen
        // when the popup closes.
        likeTipText = (TextView) findViewById(R.id.tv_like_tip);

        subNameText = (TextView) headerView.findViewById(R.id.tv_book_subname);
        bookImage = (ImageView) headerView.findViewById(R.id.iv_book_image);
        bookName = (TextView) headerView.findViewById(R.id.tv_book_name);
        bookAuthor = (TextView) headerView.findViewById(R.id.tv_book_author);
        publishHouse = (TextView) headerView.findViewById(R.id.tv_book_publishhouse);
        recommendText = (TextView) headerView.findViewById(R.id.tv_book_recommended);
        recommendTitleLayout = (LinearLayout) headerView.findViewById(R.id.layout_recommend_title);
        subNameLayout = (LinearLayout) headerView.findViewById(R.id.layout_sub_name);

        backButton = (ImageView) findViewById(R.id.iv_bottom_left);
        inputLayout = (RelativeLayout) findViewById(R.id.rl_comment_input);
        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_comment_list);
        // Only pulling from the end is enabled, which maps to onPullUpToRefresh and the next page.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView = refreshList.getRefreshableView();
        // The adapter receives the presenter. setEmptyState and setLiked notify it after the
        // presenter's comment list changes.
        listView.setAdapter(commentAdapter = new CommentAdapter(getApplicationContext(), commentPresenter));
        listView.addHeaderView(headerView);

        Book book = (Book) getParam();
        // Type 0, which BookDetailActivity sets before opening this screen, shows the recommend
        // title and hides the sub-name row. Any other type does the reverse.
        if (book.getType() == 0) {
            recommendTitleLayout.setVisibility(View.VISIBLE);
            subNameLayout.setVisibility(View.GONE);
        } else {
            recommendTitleLayout.setVisibility(View.GONE);
            subNameLayout.setVisibility(View.VISIBLE);

        }

        bookId = book.getId();
        // The id is stored on the presenter first, so both the detail load and the first comment
        // page use it.
        commentPresenter.setBookId(bookId);
        commentPresenter.loadBookDetail();
        commentPresenter.refreshComments();
    }

    @Override
    protected void addViewAction() {
        refreshList.setOnRefreshListener(refreshListener);
        backButton.setOnClickListener(clickListener);
        inputLayout.setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);
    }

    /**
     * Asks the input method manager to show the keyboard for the given field.
     */
    private void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_bottom_left:
                    finish();
                    break;
                case R.id.rl_comment_input:
                    showInputPopup(v);
                    break;
                case R.id.tv_comment_publish:
                    // Only an empty string is rejected. Text made only of spaces has a positive
                    // length and is still posted.
                    commentContent = inputEdit.getText().toString();
                    if (commentContent.length() > 0)
                        commentPresenter.postComment(commentContent, bookId);
                    break;
            }
        }
    };

    /**
     * Each call builds a new PopupWindow around the same inputView. It is focusable so the
     * EditText can take the keyboard, and with outside touch plus a background drawable, tapping
     * outside dismisses it.
     */
    private void showInputPopup(View v) {
        showSoftInput(inputEdit);
        popupWindow = new PopupWindow(inputView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The keyboard request is repeated after the popup is shown, once the field sits inside a
        // focusable window.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        showSoftInput(inputEdit);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Reloads the comment list from the start.
            commentPresenter.refreshComments();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Asks the presenter for the next page of comments.
            commentPresenter.loadNextComments();
        }
    };

    @Override
    protected BasePresenter getPresenter() {
        // The image loader is created alongside the presenter and is used in showBookDetail for
        // the cover.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }

        if (commentPresenter == null) {
            commentPresenter = new CommentPresenter(this);
        }

        return commentPresenter;
    }

    @Override
    public void setEmptyState(boolean isLoadNextPage) {

        // The view is notified only when at least one comment exists. With zero comments nothing
        // changes, and the page flag is not read.
        if (commentPresenter.getComments().size() > 0) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBookDetail(BookDetail bookDetail) {
        // The name is always set, while the other fields are written only when non-empty, so empty
        // values leave the layout's defaults. Author and publisher get a fixed prefix.
        if (!TextUtils.isEmpty(bookDetail.getTeletext_cover_url())) {
            imageLoader.load(bookDetail.getTeletext_cover_url(), bookImage);
        }
        bookName.setText(bookDetail.getName());
        if (!TextUtils.isEmpty(bookDetail.getBook_name())) {
            subNameText.setText(bookDetail.getBook_name());
        }
        if (!TextUtils.isEmpty(bookDetail.getAuthor())) {
            bookAuthor.setText("作者： " + bookDetail.getAuthor());
        }
        if (!TextUtils.isEmpty(bookDetail.getPublishing_house())) {
            publishHouse.setText("出版社： " + bookDetail.getPublishing_house());
        }
        if (!TextUtils.isEmpty(bookDetail.getRecommend())) {
            recommendText.setText(bookDetail.getRecommend());
        }
    }

    @Override
    public void showPostedComment(CommentP comment) {
        // After a successful post the list is reloaded. The text is cleared and the popup closed
        // only if it is still showing.
        showToast("发表评论成功");
        commentPresenter.refreshComments();
        if (popupWindow != null && popupWindow.isShowing()) {
            inputEdit.setText(null);
            popupWindow.dismiss();
        }
    }

    @Override
    public void onLoginRequired() {
        goTo(LoginActivity.class);
    }

    @Override
    public void setLiked(boolean like) {
        // Reloads the comments so the new like state appears, then picks the tip text from the
        // like flag.
        commentPresenter.refreshComments();
        commentAdapter.notifyDataSetChanged();
        if (like) {
            showLikeTip(getResString(R.string.like_success));
        } else {
            showLikeTip(getResString(R.string.cancel_like_success));
        }
    }


    /**
     * Shows the tip and plays a freshly loaded like_tip_enter animation, and the listener hides
     * the tip when it ends.
     */
    private void showLikeTip(String text) {
        likeTipText.setVisibility(View.VISIBLE);
        likeTipText.setText(text);
        AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.like_tip_enter);
        animation.setAnimationListener(animationListener);
        likeTipText.startAnimation(animation);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            likeTipText.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void requestDataFinish() {
        // Ends the pull-to-refresh spinner after the base class handles the end of the request.
        super.requestDataFinish();
        refreshList.onRefreshComplete();
    }
}
