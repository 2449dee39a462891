// Stand-in for OkGo's POST request: form or multipart body, hands on to OkHttp 3.12. Written from
// the app's callers (utils.MyOkHttpHelper).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean isMultipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(Map<String, String> params) {
        if (params != null) {
            // A null value has nothing to send.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    this.params.put(e.getKey(), e.getValue());
                }
            }
        }
        return this;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        RequestBody body;
        // A multipart body needs at least one part, so no params go as an empty form.
        if (isMultipart && !params.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addFormDataPart(e.getKey(), e.getValue());
            }
            body = b.build();
        } else {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
            body = b.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
