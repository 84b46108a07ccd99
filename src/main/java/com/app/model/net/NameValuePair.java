package com.app.model.net;

/**
 * A form field; with isFile the value is the path of a file sent as a file part.
 */
public class NameValuePair {
    private String name;
    private String value;
    private boolean isFile;

    public NameValuePair(String name, String value) {
        this(name, value, false);
    }

    public NameValuePair(String name, String value, boolean isFile) {
        this.name = name;
        this.value = value;
        this.isFile = isFile;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isFile() {
        return isFile;
    }
}
