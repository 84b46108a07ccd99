/*
 * A result callback whose richer overloads drop their extra arguments and fall through to
 * dataCallback(T), which does nothing.
 */
package com.app.controller;

public class DataCallback<T> {
    public void dataCallback(T t) {
    }

    public void dataCallback(int ajaxStatus, T t) {
        dataCallback(t);
    }

    public void dataCallback(int ajaxStatus, T t, byte[] data) {
        dataCallback(ajaxStatus, t);
    }
}
