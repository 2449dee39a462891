// Stand-in for OkGo's callback base: converts the OkHttp response on the network thread; the
// hooks run on the main thread. Written from the app's callers (utils.MyOkHttpHelper,
// FileDisplayActivity).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class Callback<T> {

    /** Turns the HTTP response into the body handed to onSuccess (network thread). */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }
}
