/*
 * Stand-in for OkGo 3.x's Response: the converted body, or the error that ended the request.
 */
package com.lzy.okgo.model;

public final class Response<T> {
    private T body;
    private Throwable throwable;

    /**
     * Keeps only the body; OkGo 3.x's success also records the cache flag, raw call and raw
     * response.
     */
    public static <T> Response<T> success(T body) {
        Response<T> r = new Response<>();
        r.body = body;
        return r;
    }

    public static <T> Response<T> error(Throwable t) {
        Response<T> r = new Response<>();
        r.throwable = t;
        return r;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return throwable == null;
    }
}
