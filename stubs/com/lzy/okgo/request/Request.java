/*
 * Replacement for OkGo's request (see com.lzy.okgo.OkGo): built and sent with OkHttp, the answer
 * converted by the callback off the main thread and delivered on it.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {
    private static final Handler main = new Handler(Looper.getMainLooper());
    protected final String url;
    protected Object tag;

    Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract RequestBody body(Callback<T> callback);

    public void execute(final Callback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        RequestBody body = body(callback);
        if (body != null) builder.post(body);
        Call call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        callback.onStart(this);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try (okhttp3.Response raw = rawResponse) {
                    if (!raw.isSuccessful()) {
                        deliver(callback, Response.<T>error(raw, new IOException("HTTP " + raw.code())), false);
                        return;
                    }
                    T body = callback.convertResponse(raw);
                    deliver(callback, Response.success(raw, body), true);
                } catch (Throwable e) {
                    deliver(callback, Response.<T>error(rawResponse, e), false);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        main.post(runnable);
    }

    private void deliver(final Callback<T> callback, final Response<T> response, final boolean ok) {
        post(() -> {
            if (ok) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
