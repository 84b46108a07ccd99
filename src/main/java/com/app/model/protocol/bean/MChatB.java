/*
 * ORMLite-mapped row for one chat message in table MChatB, with every field a database column. The
 * six-argument constructor builds a message from its sender and receiver; the no-argument one lets
 * ORMLite create objects when reading rows.
 */
package com.app.model.protocol.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chat message (table MChatB). user_id is the conversation peer, which for a received message
 * is the sender.
 */
@DatabaseTable(tableName = "MChatB")
public class MChatB {
    @DatabaseField
    private String sid;
    @DatabaseField
    private String pushId;
    @DatabaseField
    private long user_id;
    @DatabaseField
    private long sender_id;
    @DatabaseField
    private long receiver_id;
    @DatabaseField
    private String content;
    @DatabaseField
    private long created_at;
    /**
     * Neither constructor sets it, so it is false unless a row read from the database holds true.
     */
    @DatabaseField
    private boolean accepted;

    public MChatB() {
    }

    /**
     * user_id is set to the sender, so rows built here key the conversation on the sender;
     * accepted stays false.
     */
    public MChatB(String sid, String pushId, long senderId, long receiverId, String content, long created_at) {
        this.sid = sid;
        this.pushId = pushId;
        this.user_id = senderId;
        this.sender_id = senderId;
        this.receiver_id = receiverId;
        this.content = content;
        this.created_at = created_at;
    }

    public String getSid() {
        return sid;
    }

    public String getPushId() {
        return pushId;
    }

    public long getUser_id() {
        return user_id;
    }

    public long getSender_id() {
        return sender_id;
    }

    public String getContent() {
        return content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
