/*
 * Implements the network facade by delegating to OkGoHttpManager and re-judging its responses.
 * Each success body is parsed as a NetResultBean, and only a code of "200" reaches the caller's
 * onSuccess, which gets the raw body. Empty bodies, parse errors and other codes go to onFailure
 * instead. One lazily created instance is shared.
 */
package com.jalbenia.weexapplication.myhttp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.beans.NetResultBean;
import com.jalbenia.weexapplication.utils.CommenUtil;

import java.io.File;
import java.util.Map;

/**
 * 描述：网络请求外观类<br>
 */
public class HttpActionImpl implements HttpAction {

    public static HttpAction instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static HttpAction getInstance() {
        if (null == instance) {
            instance = new HttpActionImpl();
        }
        return instance;
    }

    @Override
    public void post_ActionJson(final Context context, String url, final Map<String, Object> params, final boolean isToken, final ResponseSimpleListener listener) {
        // params is serialized to a JSON string by fastjson before sending, and isToken is passed
        // through unchanged.
        OkGoHttpManager.getInstance().doPostJson(context, url, JSON.toJSONString(params), isToken, new ResponseSimpleListener() {
            @Override
            public void onSuccess(String result) {
                // An empty body is judged by isStrNull and becomes the generic
                // prompt_net_respons_null message.
                if (!CommenUtil.isStrNull(result)) {
                    NetResultBean mResultBean = null;
                    try {
                        // A body that fastjson cannot map to NetResultBean throws here and is
                        // reported with the same generic message.
                        mResultBean = JSON.parseObject(result, NetResultBean.class);
                    } catch (Exception e) {
                        listener.onFailure(context.getString(R.string.prompt_net_respons_null));
                        return;
                    }
                    if (mResultBean == null) {
                        listener.onFailure(context.getString(R.string.prompt_net_respons_null));
                        return;
                    }
                    // The code is compared as a string. For example, code "500" with message
                    // "busy" fails with "busy", and code "500" with an empty message fails with
                    // "500".
                    if ("200".equals(mResultBean.getCode())) {
                        // The caller gets the raw body, not the parsed bean, so it must parse
                        // again to reach any data.
                        listener.onSuccess(result);
                    } else {
                        listener.onFailure(TextUtils.isEmpty(mResultBean.getMessage()) ? mResultBean.getCode() : mResultBean.getMessage());
                    }
                } else {
                    listener.onFailure(context.getString(R.string.prompt_net_respons_null));
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Transport errors pass through unchanged.
                listener.onFailure(errMsg);
            }
        });
    }

    @Override
    public void postFile(Context context, final String url, String parseInfo, File file, final ResponseProgressListener listener) {
        // parseInfo and file are handed to OkGoHttpManager as given.
        OkGoHttpManager.getInstance().postFile(context, url, parseInfo, file, new ResponseProgressListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("faceback", "HttpActionImpl----onSuccess:" + result);
                // Uses the same checks as post_ActionJson: an empty body, a parse error or a
                // non-"200" code becomes onFailure.
                if (!CommenUtil.isStrNull(result)) {
                    NetResultBean mResultBean = null;
                    try {
                        mResultBean = JSON.parseObject(result, NetResultBean.class);
                    } catch (Exception e) {
                        listener.onFailure(context.getString(R.string.prompt_net_respons_null));
                        return;
                    }
                    if (mResultBean == null) {
                        listener.onFailure(context.getString(R.string.prompt_net_respons_null));
                        return;
                    }
                    if ("200".equals(mResultBean.getCode())) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFailure(TextUtils.isEmpty(mResultBean.getMessage()) ? mResultBean.getCode() : mResultBean.getMessage());
                    }
                } else {
                    listener.onFailure(context.getString(R.string.prompt_net_respons_null));
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Log.d("faceback", "HttpActionImpl----onFailure:" + errMsg);
                listener.onFailure(errMsg);
            }

            @Override
            public void onLogin(String result) {
                // onLogin is only logged and is not forwarded to the caller's listener.
                Log.d("faceback", "HttpActionImpl----onLogin:" + result);
            }

            @Override
            public void inProgress(long bytesRead, long contentLength, float percent, long speed) {
                Log.d("faceback", "HttpActionImpl----inProgress:" + "--currentSize-" + bytesRead + "--totalSize-" + contentLength + "---progress-" + percent);
                // Each progress update is logged and then passed on with the same four values.
                listener.inProgress(bytesRead, contentLength, percent, speed);
            }
        });
    }

    @Override
    public void cancelHttp(Context context) {
        // Cancellation for this context is delegated to OkGoHttpManager.
        OkGoHttpManager.getInstance().cancelHttp(context);
    }

}
