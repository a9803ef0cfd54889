/*
 * Declares the network facade: a JSON POST with an optional token, a file upload with progress,
 * and cancellation of the requests tied to a context.
 */
package com.jalbenia.weexapplication.myhttp;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 描述：网络请求外观类<br>
 */
public interface HttpAction {

    void post_ActionJson(Context context, String method, final Map<String, Object> params, final boolean isToken, final ResponseSimpleListener listener);

    void postFile(Context context, final String url, String parseInfo, File file, final ResponseProgressListener listener);

    void cancelHttp(Context context);

}
