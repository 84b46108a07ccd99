/*
 * Plain bean holding a category's id, name and image address, plus a boolean select flag; every
 * field has one getter and one setter and no other logic.
 */
package com.app.model.protocol.bean;

public class Category {
    private String id;
    private String name;
    private String image_url;
    /**
     * Starts false until setSelect is called.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
