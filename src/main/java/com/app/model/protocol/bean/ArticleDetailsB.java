/*
 * Response with a link, title, image, introduction and like data on top of the common status
 * fields.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ArticleDetailsB extends BaseProtocol {
    private String url;
    private String title;
    private String image_url;
    private String introduction;
    /**
     * The like count is a String, so it must be parsed before arithmetic; null or non-numeric text
     * makes parsing throw.
     */
    private String like_num;
    private boolean is_liked;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    /**
     * false unless set; the getter takes the isIs_liked form derived from the field name is_liked.
     */
    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }
}
