/*
 * Callback taking one message of type T; MsgRegistry delivers byte[] push payloads through it.
 */
package com.app.msg;

public interface MsgListener<T> {
    public void message(T t);
}
