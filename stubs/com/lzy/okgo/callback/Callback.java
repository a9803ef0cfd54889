/*
 * Replacement for OkGo's callback (see com.lzy.okgo.OkGo). convertResponse runs off the main
 * thread; the rest run on it.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

public abstract class Callback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }
}
