/*
 * Status fields shared by the response classes that extend it; subclasses add their payload.
 */
package com.app.model.protocol;

import com.app.model.state.BaseState;

/**
 * Common part of every server response: error 0 means success.
 */
public class BaseProtocol extends BaseState {
    /**
     * An int defaults to 0, so a response lacking the error key reads as success.
     */
    private int error;
    /**
     * error_code and error_reason are separate from error; nothing here keeps them in step.
     */
    private int error_code;
    private String error_reason;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }
}
