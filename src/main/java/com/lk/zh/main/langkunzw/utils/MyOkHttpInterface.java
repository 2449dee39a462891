/*
 * Three callbacks typed for OkGo string requests: onStart takes the Request, and onSuccess and
 * onError each take a Response<String>.
 */
package com.lk.zh.main.langkunzw.utils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * MyOkHttpHelper的回调
 */
public interface MyOkHttpInterface {

    void onStart(Request<String, ? extends Request> request);

    void onSuccess(Response<String> response);

    void onError(Response<String> response);
}
