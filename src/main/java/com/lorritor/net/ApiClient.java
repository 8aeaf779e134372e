/*
 * Enum singleton, so every log post shares one OkHttpClient and its connection pool.
 */
package com.lorritor.net;

import com.lorritor.module.BaseResponse;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public enum ApiClient {
    INSTANCE;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();

    /**
     * POSTs the request's JSON to its url and returns the reply; a failed connection throws.
     */
    public BaseResponse execute(ApiRequest request) throws IOException {
        Request post = new Request.Builder().url(request.url).post(RequestBody.create(JSON, request.json)).build();
        // try-with-resources closes the response after its body is read; the body is returned for
        // any HTTP status, not only for success.
        try (Response response = client.newCall(post).execute()) {
            return new BaseResponse(response.body().string());
        }
    }
}
