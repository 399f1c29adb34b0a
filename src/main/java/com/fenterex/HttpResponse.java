/*
 * Holds an HTTP reply's status, message, body and headers; only status 200 counts as success, and
 * toString renders the object as JSON through JsonMapper.
 */
package com.fenterex;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class HttpResponse {

    public String body;
    public Map<String, String> headers = new HashMap<>();
    public String message;
    public int statusCode;

    @Override
    public String toString() {
        return JsonMapper.toJson(this);
    }

    public boolean isSuccess() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }
}
