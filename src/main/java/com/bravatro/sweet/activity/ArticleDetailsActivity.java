/*
 * Shows one article in a WebView along with its like count, and lets the user like or unlike it
 * and share it. The ArticlesB passed as the screen parameter supplies the id and title.
 * BookDetailPresenter loads the details and reports back through the BookDetailView callbacks.
 * showArticleDetail stores the details, configures and loads the WebView, and swaps the empty
 * layout for the content layout, while showArticleError does the reverse. Like and unlike results
 * come back in showLikeSuccess and showUnlikeSuccess, which update the count and play a short tip
 * animation.
 */
package com.bravatro.sweet.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.app.model.AppContext;
import com.app.model.protocol.bean.ArticleDetailsB;
import com.app.model.protocol.bean.ArticlesB;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.ProductLike;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.BookDetailPresenter;
import com.bravatro.sweet.share.ShareDialog;
import com.bravatro.sweet.view.BookDetailView;

public class ArticleDetailsActivity extends SimpleCoreActivity implements View.OnClickListener,BookDetailView {
    private WebView webView;
    private ImageView backButton;
    /**
     * Created lazily by getPresenter and used for loading, network and login checks, and like
     * requests.
     */
    private BookDetailPresenter presenter;
    private ArticlesB  article;
    /**
     * Null until showArticleDetail runs. Like taps are ignored until then, and the share dialog
     * receives whatever value this holds.
     */
    private ArticleDetailsB articleDetails;
    private TextView commentCount;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private TextView refreshText;
    private TextView titleText;
    private TextView likeCount;
    private TextView likeTip;
    private ImageView shareButton;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_article_details);
        super.onCreateContent(savedInstanceState);
        refreshText = (TextView)findViewById(R.id.tv_net_empty_refresh);
        emptyLayout = (LinearLayout)findViewById(R.id.layout_no_content);
        shareButton = (ImageView)findViewById(R.id.img_article_share);
        commentCount = (TextView)findViewById(R.id.tv_comment_number);
        contentLayout = (LinearLayout)findViewById(R.id.layout_content);
        titleText = (TextView)findViewById(R.id.tv_article_title);
        backButton = (ImageView)findViewById(R.id.iv_bottom_left);
        likeCount = (TextView)findViewById(R.id.tv_like_number);
        likeTip = (TextView)findViewById(R.id.tv_like_tip);
        webView = (WebView)findViewById(R.id.webView);
        // The screen parameter must be an ArticlesB; its id is reused for reloads and for like and
        // unlike requests.
        article = (ArticlesB)getParam();
        presenter.loadArticleDetail(article.getId());
        titleText.setText(article.getTitle());
        // This first visibility comes only from the network check. A later showArticleDetail or
        // showArticleError call overrides it.
        if(presenter.isNetworkAvailable()){
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.article_details_title));
        likeCount.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    /**
     * Builds the presenter on the first call and returns that same instance on every later call.
     */
    @Override
    protected BasePresenter getPresenter() {
        if(presenter==null){
            presenter = new BookDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_net_empty_refresh:
                // The refresh link on the empty layout reloads the same article id. The result
                // arrives again through showArticleDetail or showArticleError.
                presenter.loadArticleDetail(article.getId());
                break;
            case R.id.img_article_share:
                ShareDialog shareDialog = new ShareDialog(this, R.style.bottom_dialog, articleDetails);
                shareDialog.show();
                break;
            case R.id.iv_bottom_left:
                finish();
                break;
            // A like tap sends a user who is not logged in to LoginActivity. Otherwise it picks
            // unlike or like from the stored is_liked flag, and the count only changes once the
            // matching success callback arrives.
            case R.id.tv_like_number:
                if(!presenter.isLoggedIn()){
                    goTo(LoginActivity.class);
                }else{
                    if(articleDetails!=null){
                        if(articleDetails.isIs_liked()){
                            presenter.unlikeProduct(null, article.getId());
                        }else{
                            presenter.likeProduct(null,article.getId());
                        }
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * Makes the tip visible and starts the enter animation. animationListener hides the tip again
     * when the animation ends, so it shows only while the animation runs.
     */
    private void showLikeTip(String tip){
        likeTip.setVisibility(View.VISIBLE);
        likeTip.setText(tip);
        AnimationSet animationSet = (AnimationSet)AnimationUtils.loadAnimation(this,
                R.anim.like_tip_enter);
        animationSet.setAnimationListener(animationListener);
        likeTip.startAnimation(animationSet);
    }

    /**
     * This screen takes no action on the book callbacks of BookDetailView.
     */
    @Override
    public void showBookDetail(BookDetail bookDetail) {

    }



    @Override
    public void showBookError(String message) {

    }

    @Override
    public void showArticleDetail(ArticleDetailsB articleDetails) {
        this.articleDetails = articleDetails;
        likeCount.setText(this.articleDetails.getLike_num());
        // The selected state of the count view mirrors whether the user has liked the article.
        likeCount.setSelected(this.articleDetails.isIs_liked());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setSoundEffectsEnabled(true);
        webView.setNetworkAvailable(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        // Caps the app cache at 1024 * 1024 * 8 = 8,388,608 bytes, which is 8 MB.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // The WebView app cache is stored under the application's cache directory.
        String appCachePath = AppContext.getInstance().getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode exists only from API 21 (Lollipop), so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The page is loaded from the detail's url, and only then is the content layout shown in
        // place of the empty layout.
        webView.loadUrl(articleDetails.getUrl());
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showArticleError(String error) {
        showToast(error);
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);


    }

    @Override
    public void showLikeSuccess(ProductLike productLike) {
        // The liked flag is set locally, while the displayed count comes from the server's
        // ProductLike; concatenating with "" turns the count into a string.
        articleDetails.setIs_liked(true);
        likeCount.setSelected(articleDetails.isIs_liked());
        likeCount.setText(""+productLike.getLike_num());
        showLikeTip(getResources().getString(R.string.like_success));
    }

    @Override
    public void showUnlikeSuccess(ProductLike productLike) {
        // This mirrors showLikeSuccess: the flag is cleared, the count comes from the response,
        // and a cancel tip is shown.
        articleDetails.setIs_liked(false);
        likeCount.setSelected(articleDetails.isIs_liked());
        likeCount.setText(""+productLike.getLike_num());
        showLikeTip(getResources().getString(R.string.cancel_like_success));
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            likeTip.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
