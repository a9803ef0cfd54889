/*
 * Replacement for OkGo's GET request (see com.lzy.okgo.OkGo).
 */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;

import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody body(Callback<T> callback) {
        return null;
    }
}
