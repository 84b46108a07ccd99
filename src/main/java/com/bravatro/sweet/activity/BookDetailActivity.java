/*
 * Shows the detail screen for one book. The Book passed in as the screen parameter supplies the id
 * that BookDetailPresenter loads, and showBookDetail then fills the comment and like counts and
 * builds the three pager pages (audio, video, picture-and-article) from the loaded BookDetail. One
 * click listener handles the tab headers, which switch the pager page, tab colours, indicators and
 * download icon together, and also handles retry, back, comments, like and download. The
 * bookDetail field stays null until a load succeeds, so download and like taps do nothing before
 * then. Like replies return through showLikeSuccess and showUnlikeSuccess, which update the count
 * and play a short tip animation.
 */
package com.bravatro.sweet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.app.model.AppContext;
import com.app.model.protocol.bean.ArticleDetailsB;
import com.app.model.protocol.bean.Book;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.ProductLike;
import com.bravatro.sweet.R;
import com.bravatro.sweet.adapter.TabPagerAdapter;
import com.bravatro.sweet.fragment.AudioFragment;
import com.bravatro.sweet.fragment.BookDetailFragment;
import com.bravatro.sweet.fragment.VideoFragment;
import com.bravatro.sweet.presenter.BookDetailPresenter;
import com.bravatro.sweet.view.BookDetailView;

public class BookDetailActivity extends SimpleCoreActivity implements BookDetailView {

    /**
     * The screen parameter. Its id keys every presenter call, and its introduce and image_url
     * values are copied into the download intent.
     */
    private Book book;

    private BookDetailPresenter bookPresenter;
    private AudioFragment audioFragment;
    private VideoFragment videoFragment;
    private BookDetailFragment picArticleFragment;
    private RelativeLayout noContentLayout;
    private RelativeLayout contentLayout;
    private TextView refreshText;
    private LinearLayout mediaLayout;
    private LinearLayout videoLayout;
    private LinearLayout picArticleLayout;
    private View mediaIndicator;
    private TextView mediaTab;
    private ViewPager viewPager;
    private View videoIndicator;
    private TextView videoTab;
    private ImageView downloadButton;
    private TextView commentNumText;
    private TextView likeNumText;
    private View picArticleIndicator;
    private TextView picArticleTab;
    private TextView likeTipText;
    private ImageView shareButton;

    /**
     * Null until showBookDetail runs. The download and like branches check it and ignore taps
     * while it is null.
     */
    private BookDetail bookDetail;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_detail);
        super.onCreateContent(savedInstanceState);
        // A screen that the system recreates drops the tabs it restored: showBookDetail makes the
        // tabs this screen drives anew from the reloaded book.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                transaction.remove(fragment);
            }
            transaction.commitNow();
        }

        // The parameter must be a Book: any other type throws ClassCastException here, and a null
        // parameter fails on getId in the next call.
        book = (Book) getParam();

        // The progress stays up until showBookDetail or showBookError hides it.
        showProgress(getString(R.string.loading));
        bookPresenter.loadBookDetail(book.getId());

        mediaLayout = (LinearLayout) findViewById(R.id.layout_media);
        videoLayout = (LinearLayout) findViewById(R.id.layout_video);
        picArticleLayout = (LinearLayout) findViewById(R.id.layout_pic_and_article);

        mediaTab = (TextView) findViewById(R.id.tv_top_media);
        videoTab = (TextView) findViewById(R.id.tv_top_video);
        picArticleTab = (TextView) findViewById(R.id.tv_top_pic_and_article);

        mediaIndicator = findViewById(R.id.view_top_media);
        videoIndicator = findViewById(R.id.view_top_video);
        picArticleIndicator = findViewById(R.id.view_top_pic_and_article);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        likeTipText = (TextView) findViewById(R.id.tv_like_tip);

        noContentLayout = (RelativeLayout) findViewById(R.id.layout_no_content);
        refreshText = (TextView) findViewById(R.id.tv_net_empty_refresh);

        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);

        commentNumText = (TextView) findViewById(R.id.tv_comment_number);
        likeNumText = (TextView) findViewById(R.id.tv_like_number);
        downloadButton = (ImageView) findViewById(R.id.iv_down_load);
        shareButton = (ImageView) findViewById(R.id.iv_book_share);

        // Sets the starting visibility from whether the presenter already holds data.
        // showBookDetail and showBookError switch both layouts again once the load ends.
        if (bookPresenter.isDataLoaded()) {
            contentLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        }

        // The icon depends on login, user level and download state, so it is checked again in
        // onResume and whenever the audio tab is chosen.
        updateDownloadButton();
    }

    @Override
    protected void addViewAction() {
        picArticleLayout.setOnClickListener(clickListener);
        refreshText.setOnClickListener(clickListener);
        commentNumText.setOnClickListener(clickListener);
        likeNumText.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        mediaLayout.setOnClickListener(clickListener);
        videoLayout.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        showLeftBack(clickListener);
    }

    /**
     * The icon shows only for a logged-in user whose isLevel() is true and whose book is not yet
     * downloaded. INVISIBLE rather than GONE keeps its space in the layout.
     */
    private void updateDownloadButton() {
        if (bookPresenter.isLoggedIn() && bookPresenter.getUser().isLevel() && !bookPresenter.isDownloaded(book.getId())) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One listener serves every clickable view here and picks its branch by view id. The tab ids
     * 0, 1 and 2 given to setCurrentItem match the order in which showBookDetail adds the
     * fragments.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_net_empty_refresh:
                    // A retry from the empty state reuses the same id. Its result arrives through
                    // showBookDetail or showBookError, which switch the layouts back.
                    bookPresenter.loadBookDetail(book.getId());
                    break;
                case R.id.view_top_left:
                    finish();
                    break;
                case R.id.iv_down_load:
                    if (bookDetail != null) {
                        // A book already in the download cache only shows the tip and starts no
                        // second task.
                        if (bookPresenter.isDownloaded(book.getId())) {
                            showLikeTip(getResString(R.string.audio_task_already_exists));
                        } else {
                            Intent mIntent = new Intent(BookDetailActivity.this, AppContext.getInstance().getConfig().serviceClass);
                            mIntent.putExtra("type", 11);

                            // The full audio URL is preferred and the brief audio URL is the
                            // fallback. When both are empty, a toast is shown and the method
                            // returns before the service is started.
                            if (!TextUtils.isEmpty(bookDetail.getAudio_url())) {
                                mIntent.putExtra("downloadUrl", bookDetail.getAudio_url());
                            } else if (!TextUtils.isEmpty(bookDetail.getBrief_audio_url())) {
                                mIntent.putExtra("downloadUrl", bookDetail.getBrief_audio_url());
                            } else {
                                showToast("音频不存在");
                                return;
                            }

                            showToast("开始下载...");
                            // The id and name come from the loaded detail, while the description
                            // and cover come from the Book passed to this screen.
                            mIntent.putExtra("bookId", bookDetail.getId());
                            mIntent.putExtra("bookName", bookDetail.getName());
                            mIntent.putExtra("introduce", book.getIntroduce());
                            mIntent.putExtra("imageUrl", book.getImage_url());
                            startService(mIntent);
                        }

                    }
                    break;
                case R.id.tv_comment_number:
                    // This sets type 0 on the shared Book before passing it on. CommetListActivity
                    // reads that type and, for 0, shows the recommend title instead of the
                    // sub-name row.
                    book.setType(0);
                    goTo(CommetListActivity.class, book);
                    break;
                case R.id.tv_like_number:
                    // A guest is sent to login and no request is made.
                    if (!bookPresenter.isLoggedIn()) {
                        goTo(LoginActivity.class);
                        break;
                    }

                    if (bookDetail != null) {
                        // The request is chosen from the current is_liked flag. That flag changes
                        // only when the server reply reaches showLikeSuccess or showUnlikeSuccess.
                        if (bookDetail.is_liked()) {
                            bookPresenter.unlikeProduct(book.getId(), null);
                        } else {
                            bookPresenter.likeProduct(book.getId(), null);
                        }
                    }
                    break;
                // Each tab branch sets the pager page, gives the chosen tab the highlight colour
                // and leaves exactly one indicator visible.
                case R.id.layout_media:
                    viewPager.setCurrentItem(0);
                    // Only the audio page can show the download icon, so it is re-evaluated here.
                    // The video and picture-and-article branches hide it outright.
                    updateDownloadButton();
                    // The video player is reset when leaving for the audio or picture-and-article
                    // page. The video branch itself does not reset it.
                    videoFragment.resetPlayer();
                    mediaTab.setTextColor(getResources().getColor(R.color.main_green));
                    videoTab.setTextColor(Color.parseColor("#C7C7C7"));
                    picArticleTab.setTextColor(Color.parseColor("#C7C7C7"));

                    mediaIndicator.setVisibility(View.VISIBLE);
                    videoIndicator.setVisibility(View.INVISIBLE);
                    picArticleIndicator.setVisibility(View.INVISIBLE);
                    break;
                case R.id.layout_video:
                    viewPager.setCurrentItem(1);
                    downloadButton.setVisibility(View.INVISIBLE);
                    mediaTab.setTextColor(Color.parseColor("#C7C7C7"));
                    videoTab.setTextColor(getResources().getColor(R.color.main_green));
                    picArticleTab.setTextColor(Color.parseColor("#C7C7C7"));

                    mediaIndicator.setVisibility(View.INVISIBLE);
                    videoIndicator.setVisibility(View.VISIBLE);
                    picArticleIndicator.setVisibility(View.INVISIBLE);
                    break;
                case R.id.layout_pic_and_article:
                    viewPager.setCurrentItem(2);
                    downloadButton.setVisibility(View.INVISIBLE);
                    videoFragment.resetPlayer();

                    mediaTab.setTextColor(Color.parseColor("#C7C7C7"));
                    videoTab.setTextColor(Color.parseColor("#C7C7C7"));
                    picArticleTab.setTextColor(getResources().getColor(R.color.main_green));

                    mediaIndicator.setVisibility(View.INVISIBLE);
                    videoIndicator.setVisibility(View.INVISIBLE);
                    picArticleIndicator.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void showBookDetail(BookDetail bookDetail) {
        // A successful load hides the progress, shows the content and replaces the empty layout.
        hideProgress();
        contentLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);

        this.bookDetail = bookDetail;

        commentNumText.setText(bookDetail.getComment_num() + "");
        likeNumText.setText(bookDetail.getLike_num() + "");
        likeNumText.setSelected(bookDetail.is_liked());

        // Each successful load, including a retry, builds new fragments and a new adapter from the
        // fresh detail.
        videoFragment = new VideoFragment(bookDetail);
        picArticleFragment = new BookDetailFragment(bookDetail);
        audioFragment = new AudioFragment(book, bookDetail);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragmentWithTitle(audioFragment, "音频");
        adapter.addFragmentWithTitle(videoFragment, "视频");
        adapter.addFragmentWithTitle(picArticleFragment, "图文");

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate the fragments.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void showBookError(String error) {
        hideProgress();
        showToast(error);
        contentLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void showArticleError(String error) {

    }

    @Override
    public void showArticleDetail(ArticleDetailsB bookDetail) {

    }

    @Override
    protected BasePresenter getPresenter() {
        if (bookPresenter == null) {
            bookPresenter = new BookDetailPresenter(this);
        }

        return bookPresenter;
    }

    @Override
    public void showLikeSuccess(ProductLike productLike) {
        // The liked flag is set locally, while the displayed count comes from the server reply.
        // Selecting the view reflects the new state.
        bookDetail.setIs_liked(true);
        likeNumText.setSelected(bookDetail.is_liked());
        likeNumText.setText(productLike.getLike_num() + "");
        showLikeTip(getResources().getString(R.string.like_success));
    }

    @Override
    public void showUnlikeSuccess(ProductLike productLike) {
        // This mirrors showLikeSuccess with the flag cleared, again taking the count from the
        // reply.
        bookDetail.setIs_liked(false);
        likeNumText.setSelected(bookDetail.is_liked());
        likeNumText.setText(productLike.getLike_num() + "");
        showLikeTip(getResources().getString(R.string.cancel_like_success));
    }

    /**
     * Makes the tip visible, then plays a freshly loaded like_tip_enter animation.
     * animationListener hides the tip again when the animation ends.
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
    protected void onResume() {
        super.onResume();

        // Reads the login, level and download state again whenever the screen returns to the
        // foreground, for example after the login screen.
        updateDownloadButton();
    }

    @Override
    protected void onDestroy() {
        // Stops a tip animation that is still running before the activity goes away.
        if (likeTipText.getAnimation() != null) {
            likeTipText.clearAnimation();
        }
        super.onDestroy();
    }
}
