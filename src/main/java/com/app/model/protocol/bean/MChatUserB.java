/*
 * ORMLite row in table MChatUserB for one chat peer: identity, online flag, last message and its
 * time, and an unread count. Fields are public and set directly.
 */
package com.app.model.protocol.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chat peer with its unread count and last message (table MChatUserB).
 */
@DatabaseTable(tableName = "MChatUserB")
public class MChatUserB {
    @DatabaseField
    public long user_id;
    @DatabaseField
    public String nickname;
    @DatabaseField
    public String avatar_url;
    @DatabaseField
    public long last_time;// seconds, read back with Integer.parseInt
    @DatabaseField
    public boolean online;
    @DatabaseField
    public String last_content;
    @DatabaseField
    public int count;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    public MChatUserB() {
    }

    /**
     * count is not a parameter, so it starts at 0.
     */
    public MChatUserB(long user_id, String nickname, String avatar_url, long last_time, boolean online, String last_content) {
        this.user_id = user_id;
        this.nickname = nickname;
        this.avatar_url = avatar_url;
        this.last_time = last_time;
        this.online = online;
        this.last_content = last_content;
    }
}
