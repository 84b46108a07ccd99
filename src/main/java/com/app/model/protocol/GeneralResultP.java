/*
 * Adds one sid string to the common status fields.
 */
package com.app.model.protocol;

public class GeneralResultP extends BaseProtocol {
    private String sid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
