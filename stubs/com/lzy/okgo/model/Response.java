/*
 * Replacement for OkGo's response (see com.lzy.okgo.OkGo): the converted body or the failure.
 */
package com.lzy.okgo.model;

public class Response<T> {
    private T body;
    private Throwable exception;
    private int code = -1;

    public static <T> Response<T> success(okhttp3.Response raw, T body) {
        Response<T> r = new Response<>();
        r.body = body;
        r.code = raw.code();
        return r;
    }

    public static <T> Response<T> error(okhttp3.Response raw, Throwable e) {
        Response<T> r = new Response<>();
        r.exception = e;
        r.code = raw == null ? -1 : raw.code();
        return r;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public int code() {
        return code;
    }
}
