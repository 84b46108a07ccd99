/*
 * List entry with an id, title, image and introduction; it extends BaseState directly, so unlike
 * ArticleDetailsB it has no status fields.
 */
package com.app.model.protocol.bean;

import com.app.model.state.BaseState;

public class ArticlesB extends BaseState {
    /**
     * id is a String, so compare ids with equals rather than ==.
     */
    private String id;
    private String title;
    private String image_url;
    private String introduction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
