/*
 * Protocol reply holding only a product's like count, as a string.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ProductLike extends BaseProtocol {
    private String like_num;

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }
}
