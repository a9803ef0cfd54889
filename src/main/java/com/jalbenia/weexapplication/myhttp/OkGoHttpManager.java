/*
 * A single shared object that starts OkGo POST requests and adapts OkGo's callbacks to the app's
 * listener interfaces. Each request is tagged with the calling context, so that
 * cancelHttp(context) stops only that caller's requests. Answer turns a reply into text or an
 * error message, and postFile extends it to report upload progress.
 */
package com.jalbenia.weexapplication.myhttp;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Sends the app's requests through OkGo, each tagged with the context that made it so that
 * cancelHttp ends them.
 */
public class OkGoHttpManager {
    /**
     * Created eagerly when the class loads.
     */
    private static final OkGoHttpManager instance = new OkGoHttpManager();

    public static OkGoHttpManager getInstance() {
        return instance;
    }

    public void doPostJson(Context context, String url, String json, boolean isToken, ResponseSimpleListener listener) {
        // The JSON string is sent as the request body, and the reply text goes to
        // listener.onSuccess.
        OkGo.<String>post(url).tag(context).upJson(json).execute(new Answer(listener));
    }

    public void postFile(Context context, String url, String key, File file, final ResponseProgressListener listener) {
        // Sends a multipart form with the file under the given key; progress is reported on top of
        // the usual success or failure.
        OkGo.<String>post(url).tag(context).params(key, file).execute(new Answer(listener) {
            @Override
            public void uploadProgress(Progress progress) {
                // Progress is passed through as OkGo reports it: bytes sent so far, total bytes,
                // fraction and speed.
                listener.inProgress(progress.currentSize, progress.totalSize, progress.fraction, progress.speed);
            }
        });
    }

    public void cancelHttp(Context context) {
        // Cancels every request tagged with this context that is still pending.
        OkGo.getInstance().cancelTag(context);
    }

    /** Hands the reply's text, or why the request failed, to the listener. */
    private static class Answer extends StringCallback {
        private final ResponseSimpleListener listener;

        Answer(ResponseSimpleListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Response<String> response) {
            listener.onSuccess(response.body());
        }

        @Override
        public void onError(Response<String> response) {
            Throwable e = response.getException();
            // Falls back to the HTTP status as text when there is no exception or no message; a
            // bare 404 reply, for example, produces "404".
            listener.onFailure(e == null || e.getMessage() == null ? String.valueOf(response.code()) : e.getMessage());
        }
    }
}
