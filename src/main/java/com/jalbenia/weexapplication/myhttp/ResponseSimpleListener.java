package com.jalbenia.weexapplication.myhttp;

/**
 * The answer to a request: the reply's text, or why it failed.
 */
public interface ResponseSimpleListener {
    void onSuccess(String result);

    void onFailure(String errMsg);
}
