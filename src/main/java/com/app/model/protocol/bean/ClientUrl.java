/*
 * Parses a client address once, in the constructor, into scheme, path, module, module detail and a
 * query map; the getters only read those results. The scheme is cut off at the first "://", then
 * the query at the first '?', and what remains is the path, which is split on '/'.
 */
package com.app.model.protocol.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A client address of the form scheme://module/detail?key=value&..., e.g. app://users/logout.
 */
public class ClientUrl {
    private String scheme = "";
    private String path = "";// module/detail, without scheme and query
    private String module = "";
    private String moduleDetail = "";
    private Map<String, String> query = new HashMap<String, String>();

    public ClientUrl(String url) {
        // A null url leaves every field at its empty default, so the getters return "" and
        // getQuery returns null.
        if (url == null) {
            return;
        }
        String rest = url;
        int i = rest.indexOf("://");
        if (i >= 0) {
            scheme = rest.substring(0, i);
            rest = rest.substring(i + 3);
        }
        i = rest.indexOf('?');
        if (i >= 0) {
            // Empty pairs from "&&" are skipped; a pair without '=' maps to "", and so does one
            // starting with '=' because eq is 0, so "?=x" stores key "=x".
            for (String pair : rest.substring(i + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                } else if (pair.length() > 0) {
                    query.put(pair, "");
                }
            }
            rest = rest.substring(0, i);
        }
        path = rest;
        // Only the first two segments are kept: "users/logout/x" gives module "users" and detail
        // "logout", and "x" is dropped.
        String[] parts = rest.split("/");
        module = parts[0];
        if (parts.length > 1) {
            moduleDetail = parts[1];
        }
    }

    public String getScheme() {
        return scheme;
    }

    /** scheme://module/detail, without the query. */
    public String getFullPath() {
        // Without a scheme no "://" is added back, so "users/logout" comes back unchanged.
        return scheme.length() > 0 ? scheme + "://" + path : path;
    }

    /** module/detail, without scheme and query. */
    public String getFullPathWithoutScheme() {
        return path;
    }

    public String getModule() {
        return module;
    }

    public String getModuleDetail() {
        return moduleDetail;
    }

    /** The value of a query parameter, or null when it is absent. */
    public String getQuery(String name) {
        return query.get(name);
    }
}
