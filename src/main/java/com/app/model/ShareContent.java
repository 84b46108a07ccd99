package com.app.model;

import android.graphics.Bitmap;

import com.app.share.ShareCallback;

/**
 * What is shared (link, title, image, text) and to which platform; the sharer reports to callback.
 */
public class ShareContent {
    /** Platform names passed to setPlatform / ShareCallback.onResult. */
    public static final String WECHAT = "wechat";
    public static final String WECHAT_FRIEND = "wechat_friend";
    public static final String QQ = "qq";

    public String url;
    public String title;
    public String imageUrl;
    public String description;
    public ShareCallback callback;

    private String platform;
    private Bitmap thumbBitmap;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isWechat() {
        return WECHAT.equals(platform);
    }

    public boolean isWechatFriend() {
        return WECHAT_FRIEND.equals(platform);
    }

    /** The sharers send the thumbnail only, so the full image is not kept. */
    public void setBitmap(Bitmap bitmap) {
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }
}
