/*
 * Sends GET and POST requests through one shared async-http client, and builds each URL by plain
 * concatenation of Tools.URL and partUrl.
 */
package com.lk.zh.main.langkunzw.pdf.http;

import com.lk.zh.main.langkunzw.utils.Tools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求(async-http): partUrl is relative to the server root Tools.URL.
 */
public class ApiHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(getAbsoluteApiUrl(partUrl), params, handler);
    }

    public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(getAbsoluteApiUrl(partUrl), params, handler);
    }

    /**
     * No separator is inserted, so the result is exactly Tools.URL followed by partUrl.
     */
    private static String getAbsoluteApiUrl(String partUrl) {
        return Tools.URL + partUrl;
    }
}
