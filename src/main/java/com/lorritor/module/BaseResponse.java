package com.lorritor.module;

/**
 * A reply of the server, kept as its JSON.
 */
public class BaseResponse {
    private final String json;

    public BaseResponse(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
