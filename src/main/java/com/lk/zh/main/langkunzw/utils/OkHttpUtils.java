/*
 * Wraps one shared OkHttpClient for GET, form or JSON POST, multipart upload and download with
 * progress, each sent with enqueue. Every request is built through builder, which sets the URL,
 * the tag and the two headers, and the caller's Callback receives the result. Downloads derive a
 * second client that wraps each response body in ProgressResponseBody and relays progress to the
 * main thread through mainHandler.
 */
package com.lk.zh.main.langkunzw.utils;

import android.os.Handler;
import android.os.Looper;

import com.lk.zh.main.langkunzw.utils.data.ProgressResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具类(OkHttp)
 * Every request carries "api-version: 1" and "x-access-token: token" like MyOkHttpHelper. The
 * callbacks run on the OkHttp thread and get the raw response, so callers read response.code()
 * themselves; redirects are not followed because a 301 means the token has expired. tag labels the
 * request.
 */
public class OkHttpUtils {

    /**
     * Body type for the JSON overload of httpPost, with UTF-8 declared.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Every uploaded file is sent as generic binary, whatever its extension.
     */
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    private static OkHttpUtils okHttpUtils;
    private OkHttpClient client;
    private Handler mainHandler;

    private OkHttpUtils() {
        // One client serves every request, so all calls share its connection pool and dispatcher
        // threads.
        client = new OkHttpClient.Builder()
                .followRedirects(false)
                .build();
        // Bound to the main Looper, so progress posted from OkHttp threads runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazy singleton; synchronized so that two threads calling at once still create only one
     * instance.
     */
    public static synchronized OkHttpUtils getInstane() {
        if (okHttpUtils == null) {
            okHttpUtils = new OkHttpUtils();
        }
        return okHttpUtils;
    }

    /**
     * header() replaces any earlier value for the same name, and token must not be null because
     * OkHttp rejects a null header value.
     */
    private Request.Builder builder(String url, String tag, String token) {
        return new Request.Builder()
                .url(url)
                .tag(tag)
                .header("api-version", "1")
                .header("x-access-token", token);
    }

    /**
     * GET请求
     */
    public void httpGet(String url, String tag, Callback callback, String token) {
        Request request = builder(url, tag, token).get().build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * POST请求, 表单参数
     */
    public void httpPost(String url, Map<String, String> params, String tag, Callback callback, String token) {
        FormBody.Builder body = new FormBody.Builder();
        // Fields are added in the map's iteration order, and an empty map posts an empty form.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = builder(url, tag, token).post(body.build()).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * POST请求, JSON请求体
     */
    public void httpPost(String url, String json, String tag, Callback callback, String token) {
        // The JSON string is sent exactly as given, with no encoding or validation here.
        Request request = builder(url, tag, token).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 单文件上传, the file goes in the multipart part "file".
     */
    public void fileUpload(String url, String tag, String filePath, Callback callback, String token) {
        File file = new File(filePath);
        // The part's filename is the last path segment, so a path ending in a.jpg sends "a.jpg".
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(FILE, file))
                .build();
        Request request = builder(url, tag, token).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 参数加多文件上传, every file goes in a multipart part named "file".
     */
    public void fileUpload(String url, Map<String, String> params, String tag, List<String> filePaths, Callback callback, String token) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Text fields are added before the files, so they come first in the body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (String path : filePaths) {
            File file = new File(path);
            // One part named "file" is added per path; an empty list sends only the text fields.
            body.addFormDataPart("file", file.getName(), RequestBody.create(FILE, file));
        }
        Request request = builder(url, tag, token).post(body.build()).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 参数加多文件上传, each file under its own part name (files maps part name to file path).
     */
    public void fileUpload(String url, Map<String, String> params, String tag, Map<String, String> files, Callback callback, String token) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // Map keys are unique, so each part name carries one file: an entry mapping "avatar" to a
        // path ending in a.jpg adds part avatar with filename a.jpg.
        for (Map.Entry<String, String> entry : files.entrySet()) {
            File file = new File(entry.getValue());
            body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE, file));
        }
        Request request = builder(url, tag, token).post(body.build()).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 下载文件. The callback reads the body on the OkHttp thread; the listener hears of each read
     * on the main thread.
     */
    public void downloadFile(String url, final ProgressResponseBody.ProgressListener listener, Callback callback, String token) {
        // Wraps the caller's listener so that each progress report, made on the OkHttp thread
        // during reads, is posted again to the main thread.
        final ProgressResponseBody.ProgressListener mainListener = new ProgressResponseBody.ProgressListener() {
            @Override
            public void onProgress(final long bytesRead, final long contentLength, final boolean done) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(bytesRead, contentLength, done);
                    }
                });
            }
        };
        // newBuilder shares the base client's pool and settings, including disabled redirects, and
        // adds the interceptor to this download client only.
        OkHttpClient downloadClient = client.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // Because the body is replaced, whatever the callback reads from
                        // response.body() is counted as it streams.
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), mainListener))
                                .build();
                    }
                })
                .build();
        // The URL also serves as the tag for downloads.
        Request request = builder(url, url, token).get().build();
        downloadClient.newCall(request).enqueue(callback);
    }
}
