/*
 * Bean for one comment delivered through the protocol layer: its id, text, a like count kept as a
 * string, whether the current user liked it, and a nested author. Each field has a plain getter
 * and setter with no checks.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.io.Serializable;

public class CommentP extends BaseProtocol {
    private String id;
    private String content;
    /**
     * A string rather than a number, so callers must parse it before counting.
     */
    private String like_num;
    private boolean is_liked;
    private CommentUser user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public boolean is_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    /** The comment author. */
    public static class CommentUser implements Serializable {
        private String name;
        private String avatar_small_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar_small_url() {
            return avatar_small_url;
        }

        public void setAvatar_small_url(String avatar_small_url) {
            this.avatar_small_url = avatar_small_url;
        }
    }
}
