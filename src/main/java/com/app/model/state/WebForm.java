package com.app.model.state;

/**
 * The page a web screen opens.
 */
public class WebForm extends BaseState {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
