/*
 * Wraps OkGo string requests so each carries the api-version and x-access-token headers and
 * reports back through a MyOkHttpInterface. POST also shows a loading dialog: onStart creates and
 * shows it, and onSuccess, onError and onFinish dismiss it. Both methods tag requests with the
 * Context, so they can be grouped by that tag.
 */
package com.lk.zh.main.langkunzw.utils;

import android.content.Context;
import android.graphics.Color;

import com.lk.zh.main.langkunzw.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.Map;

public class MyOkHttpHelper {


    /**
     * Sends the params as a multipart form body.
     */
    public static void httpPost(final Context context, String url, String token, Map<String, String> params, final MyOkHttpInterface myOkHttpInterface) {
        OkGo.<String>post(url)
                .tag(context)
                .headers("api-version", "1")
                .headers("x-access-token", token)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    // One dialog per request, shared by the callbacks below; it is null until
                    // onStart assigns it, so the other callbacks rely on OkGo calling onStart
                    // first.
                    private ZLoadingDialog sDialog;

                    @Override
                    public void onSuccess(Response<String> response) {
                        sDialog.dismiss();

                        myOkHttpInterface.onSuccess(response);

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        sDialog.dismiss();
                        // Shows a generic network error toast before the caller's own error
                        // handling runs.
                        ToastUtils.show(R.string.error_network);
                        myOkHttpInterface.onError(response);

                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);

                        // The caller's onStart runs before the dialog is created and shown.
                        myOkHttpInterface.onStart(request);
                        sDialog = new ZLoadingDialog(context);
                        sDialog.setLoadingBuilder(Z_TYPE.STAR_LOADING)//设置类型
                                .setLoadingColor(Color.WHITE)//颜色
                                .setHintText("Loading...")
                                .setHintTextSize(16) // 设置字体大小 dp
                                .setHintTextColor(Color.WHITE)  // 设置字体颜色
                                .setDurationTime(0.5) // 设置动画时间百分比 - 0.5倍
                                .setDialogBackgroundColor(Color.parseColor("#000000")); // 设置背景色，默认白色
                        sDialog.show();

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after onSuccess or onError, so this is the second
                        // dismiss call on the same dialog.
                        sDialog.dismiss();
                    }
                });
    }


    /**
     * Uses the same headers as httpPost, but sends no body and shows no dialog or toast. In this
     * method the callback comes before the token in the parameter list.
     */
    public static void httpGet(Context context, String url, final MyOkHttpInterface myOkHttpInterface, String token) {

        OkGo.<String>get(url)
                .tag(context)
                .headers("api-version", "1")
                .headers("x-access-token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        myOkHttpInterface.onSuccess(response);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        myOkHttpInterface.onError(response);

                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);

                        myOkHttpInterface.onStart(request);

                    }
                });
    }
}
