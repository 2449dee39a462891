// Stand-in for OkGo's Response model: the converted body. Written from the app's callers.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
