package com.lorritor.net;

/**
 * A JSON body to be posted to a url.
 */
public class ApiRequest {
    final String url;
    final String json;

    public ApiRequest(String url, String json) {
        this.url = url;
        this.json = json;
    }
}
