/*
 * Stand-in for OkGo 3.x's Response: the converted body, or the error that ended the request.
 */
package com.lzy.okgo.model;

import okhttp3.Call;

public final class Response<T> {
    private T body;
    private Throwable throwable;
    private Call rawCall;

    public static <T> Response<T> success(T body, Call call) {
        Response<T> r = new Response<>();
        r.body = body;
        r.rawCall = call;
        return r;
    }

    public static <T> Response<T> error(boolean fromCache, Call call, Throwable t) {
        Response<T> r = new Response<>();
        r.rawCall = call;
        r.throwable = t;
        return r;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return throwable;
    }

    public Call getRawCall() {
        return rawCall;
    }

    public boolean isSuccessful() {
        return throwable == null;
    }
}
