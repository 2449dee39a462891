// Stand-in for OkGo's request base (self-typed builder): hands on to OkHttp 3.12. Written from the
// app's callers (utils.MyOkHttpHelper, FileDisplayActivity).
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** The OkHttp request for this builder (method, url, body). */
    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * Sends the request. onStart, then onSuccess (2xx) or onError, then onFinish, all on the main
     * thread, unless it is cancelled first; the body is converted by the callback on the network thread.
     */
    public void execute(final Callback<T> callback) {
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request.Builder builder = generateRequest().tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call, callback, false, new Response<T>(null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    boolean ok = response.isSuccessful();
                    T body = callback.convertResponse(response);
                    finish(call, callback, ok, new Response<T>(body));
                } catch (Throwable e) {
                    finish(call, callback, false, new Response<T>(null));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void finish(final Call call, final Callback<T> callback, final boolean ok, final Response<T> response) {
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // cancelled (OkGo.cancelTag): nothing is reported
                if (call.isCanceled()) {
                    return;
                }
                if (ok) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
