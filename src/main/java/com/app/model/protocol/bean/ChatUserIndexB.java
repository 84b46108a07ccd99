package com.app.model.protocol.bean;

/**
 * In-memory index entry of a chat peer: time of the last message and unread count.
 */
public class ChatUserIndexB {
    public long lastTime;
    public int unreadCount;

    public ChatUserIndexB(long lastTime, int unreadCount) {
        this.lastTime = lastTime;
        this.unreadCount = unreadCount;
    }
}
