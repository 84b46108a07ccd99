/*
 * A dialog pinned to the bottom of the screen that builds a ShareContent from an article or a book
 * detail and hands it to QQ or WeChat sharing. Each constructor sets up the layout first, then
 * creates the image loader, then fills the content. The share image loads asynchronously and is
 * attached to the content when it arrives. Each tap on a button picks a channel, and the dialog
 * then dismisses itself. WeChat results come back through shareCallback, which records the channel
 * and shows a toast based on the status. The FeedbackView methods forward to the activity captured
 * at creation.
 */
package com.bravatro.sweet.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.SimpleCoreActivity;
import com.app.base.qq.QQPresenter;
import com.app.controller.DataCallback;
import com.app.image.ImageLoader;
import com.app.wechat.WxResultHandler;
import com.app.share.ShareCallback;
import com.app.model.AppContext;
import com.app.model.ShareContent;
import com.app.model.protocol.bean.ArticleDetailsB;
import com.app.model.protocol.bean.BookDetail;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.bravatro.sweet.R;
import com.bravatro.sweet.view.FeedbackView;

import java.io.ByteArrayOutputStream;

public class ShareDialog extends Dialog implements FeedbackView{
    /**
     * Holds the re-decoded copy of the most recently loaded image, which becomes the content's
     * thumbnail.
     */
    private Bitmap shareBitmap;
    /**
     * Cast from the app's current activity in initView. Toasts and network feedback go through it,
     * and the QQ and WeChat helpers are created against it.
     */
    private SimpleCoreActivity activity;
    private ShareContent shareContent;
    private ImageLoader imageLoader;

    /**
     * Created on the first tap of either WeChat button and reused for later taps on the same
     * dialog.
     */
    private WxResultHandler wechatApi = null;

    /**
     * Created on the first QQ tap and reused for later taps on the same dialog.
     */
    private QQPresenter qqPresenter = null;

    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onResult(String channel, JSONObject extras) {
            // The reported channel is stored first, so isWechat and isWechatFriend test this
            // result's channel. Only statuses 0, -2 and -4 show a toast; other statuses and other
            // channels stay silent.
            shareContent.setPlatform(channel);
            Integer status = extras.getInteger("status");
            if (shareContent.isWechat()) {
                switch (status) {
                    case 0:
                        showToast( "分享成功");
                        break;

                    case -2:
                        showToast( "取消分享");
                        break;
                    case -4:
                        showToast( "发送被拒绝");
                        break;
                }
            } else if (shareContent.isWechatFriend()) {
                switch (status) {
                    case 0:
                        showToast( "分享成功");
                        break;

                    case -2:
                        showToast( "取消分享");
                        break;
                    case -4:
                        showToast( "发送被拒绝");
                        break;
                }
            }
        }
    };

    /*************************
     * 初始化
     **********************/
    private void initView() {
        // Runs right after super in each constructor, before the image loader exists; it only sets
        // up the layout, window and click listeners.
        activity = (SimpleCoreActivity) AppContext.getInstance().getCurrentActivity();
        Logger.log(LogTags.TAG,"当前Activity:"+activity);
        setContentView(R.layout.dialog_share);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width, content height and bottom gravity make the dialog span the screen along its
        // bottom edge.
        lp.width = lp.MATCH_PARENT;
        lp.height = lp.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        findViewById(R.id.tv_qq).setOnClickListener(clickListener);
        findViewById(R.id.tv_sina).setOnClickListener(clickListener);
        findViewById(R.id.tv_wehcat).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_wechat_friend).setOnClickListener(clickListener);
    }

    /**
     * Takes an explicit theme; the two-argument book constructor below uses R.style.bottom_dialog
     * by default.
     */
    public ShareDialog(Context context, int theme, ArticleDetailsB article) {
        super(context, theme);
        initView();
        // The loader has to exist before setArticle or setBook runs, because both may call
        // loadShareImage.
        imageLoader = new ImageLoader(-1);
        setArticle(article);
    }

    public ShareDialog(Context context, BookDetail book,String type) {
        this(context, R.style.bottom_dialog,book,type);
    }

    public ShareDialog(Context context,int theme,BookDetail book,String type) {
        super(context, theme);
        initView();
        imageLoader = new ImageLoader(-1);
        setBook(book,type);
    }

    /**
     * 设置分享的文章
     */
    public void setArticle(ArticleDetailsB article) {
        // url and imageUrl stay unset when the article has none, while title and description fall
        // back to string resources.
        shareContent = new ShareContent();
        if (!TextUtils.isEmpty(article.getUrl())) {
            shareContent.url = article.getUrl();
        }
        if (!TextUtils.isEmpty(article.getTitle())) {
            shareContent.title = article.getTitle();
        } else {
            shareContent.title = getContext().getString(R.string.share_forward);
        }
        if (!TextUtils.isEmpty(article.getImage_url())) {
            loadShareImage(article.getImage_url());
            shareContent.imageUrl = article.getImage_url();
        }
        if (!TextUtils.isEmpty(article.getIntroduction())) {
            shareContent.description = article.getIntroduction();
        } else {
            shareContent.description = getContext().getString(R.string.app_name);
        }
        shareContent.callback = shareCallback;
    }

    public void setBook(BookDetail book,String type) {
        shareContent = new ShareContent();
        if (!TextUtils.isEmpty(book.getName())) {
            shareContent.title = book.getName();
        } else {
            shareContent.title = getContext().getString(R.string.share_forward);
        }
        if (!TextUtils.isEmpty(book.getRecommend())) {
            shareContent.description = book.getRecommend();
        } else {
            shareContent.description = getContext().getString(R.string.app_name);
        }
        // book.getShares() must be non-null, since both the image and the link are read from it.
        if (!TextUtils.isEmpty(book.getShares().getImage_url())) {
            shareContent.imageUrl = book.getShares().getImage_url();
            loadShareImage(book.getShares().getImage_url());
        }
        // type picks the link: "audio" and "video" select their share URLs, and any other string
        // selects the general one. For example, AudioFragment passes "audio".
        if (type.equals("audio")){
            shareContent.url = book.getShares().getShare_audio_url();
        }else if (type.equals("video")){
            shareContent.url = book.getShares().getShare_video_url();
        }else {
            shareContent.url = book.getShares().getUrl();
        }
        shareContent.callback = shareCallback;
    }

    public void loadShareImage(String url) {
        // The load finishes later, so a share tapped before then goes out before the content's
        // bitmaps are set.
        imageLoader.loadBitmap(url, new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onImageLoaded((Bitmap) data);
            }

            public void onImageLoaded(Bitmap data) {
                super.dataCallback(data);
                // Encodes the image as PNG at quality 100 and decodes it again, giving a separate
                // Bitmap of the same size for the thumbnail while the original stays the main
                // bitmap.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                shareBitmap = data;
                shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                shareBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                shareContent.setBitmap(data);
                shareContent.setThumbBitmap(shareBitmap);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each share branch shows a failure toast instead of sharing when shareContent is
            // null.
            switch (v.getId()) {
                case R.id.tv_qq:
                    if (qqPresenter == null) {
                        qqPresenter = new QQPresenter(activity);
                    }
                    if (shareContent != null) {
                        qqPresenter.share(activity, shareContent);
                    } else {
                        showToast(activity.getString(R.string.share_fail));
                    }
                    break;
                case R.id.tv_wehcat:
                    if (wechatApi == null) {
                        wechatApi = WxResultHandler.getInstance(activity);
                    }
                    // WeChat is used only if it is installed; otherwise a toast is shown.
                    // share(false, …) here and share(true, …) for tv_wechat_friend choose the two
                    // WeChat targets.
                    if (wechatApi.isInstalled()) {
                        if (shareContent != null) {
                            wechatApi.share(false, shareContent);
                        } else {
                            showToast(activity.getString(R.string.share_fail));
                        }
                    } else {
                        showToast(R.string.micro_channel_installed);
                    }

                    break;
                case R.id.tv_share_cancel:
                    dismiss();
                    break;
                case R.id.tv_wechat_friend:
                    if (wechatApi == null) {
                        wechatApi = WxResultHandler.getInstance(activity);
                    }
                    if (wechatApi.isInstalled()) {
                        if (shareContent != null) {
                            wechatApi.share(true, shareContent);
                        } else {
                            showToast(activity.getString(R.string.share_fail));
                        }
                    } else {
                        showToast(R.string.micro_channel_installed);
                    }
                    break;
            }
            // Runs after every case, including cancel and ids with no case, so any tap closes the
            // dialog.
            dismiss();
        }
    };

    @Override
    public void netUnable() {
        // Forwards to the activity captured in initView, even if another activity has since become
        // current.
        activity.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        activity.netUnablePrompt();
    }

    @Override
    public void requestDataFinish() {
        activity.requestDataFinish();
    }

    @Override
    public void requestDataFail(String content) {
        activity.requestDataFail(content);
    }

    @Override
    public void showToast(String content) {
        activity.showToast(content);
    }

    @Override
    public void showToast(int resId) {
        activity.showToast(resId);
    }
}
