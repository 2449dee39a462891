// Stand-in for OkGo's StringCallback: the response body as a string. Written from the app's
// callers (utils.MyOkHttpHelper).
package com.lzy.okgo.callback;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
