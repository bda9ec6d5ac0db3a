/*
 * Stand-in for xUtils3's RequestParams: an address and its parameters, kept in the order they were added.
 */
package com.melnetix.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final String uri;
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addBodyParameter(String name, Object value) {
        bodyParams.add(new AbstractMap.SimpleEntry<>(name, String.valueOf(value)));
    }

    public String getUri() {
        return uri;
    }

    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }
}
