/*
 * Protocol bean for a signed-in user: ids, mobile number, display data and membership. Every field
 * is private with a plain getter and setter; no value is checked or converted.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class User extends BaseProtocol {
    private String id;
    /**
     * A session id kept beside the user id and separate from it.
     */
    private String sid;
    private String mobile;
    private String nickname;
    private String avatar_small_url;
    /**
     * Membership length is held as a string, so callers must parse it before any arithmetic.
     */
    private String member_days;
    /**
     * A boolean, so it records only a yes/no level flag, not a level number.
     */
    private boolean level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getMember_days() {
        return member_days;
    }

    public void setMember_days(String member_days) {
        this.member_days = member_days;
    }

    public boolean isLevel() {
        return level;
    }

    public void setLevel(boolean level) {
        this.level = level;
    }
}
