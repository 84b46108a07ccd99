/*
 * ORMLite entity whose annotated fields are each a column, with only the implicit no-argument
 * constructor, which ORMLite needs to build the rows it reads. Serializable lets a whole message
 * be written with Java serialization.
 */
package com.app.model.protocol;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A push message; also a row of the notification table (MsgCache).
 */
public class MsgP implements Serializable {
    /**
     * The primary key, so each id names at most one stored row.
     */
    @DatabaseField(id = true)
    private String id;
    /**
     * A long left at 0 unless set; its unit is not fixed by this class.
     */
    @DatabaseField
    private long created_at;
    @DatabaseField
    private String title;
    @DatabaseField
    private String body;
    @DatabaseField
    private String icon_url;
    @DatabaseField
    private String client_url;
    /**
     * The sid is stored as its own column with every row.
     */
    @DatabaseField
    private String sid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
