package com.jalbenia.weexapplication.myhttp;

/**
 * The answer to an upload, with its progress.
 */
public interface ResponseProgressListener extends ResponseSimpleListener {
    void inProgress(long bytesRead, long contentLength, float percent, long speed);

    void onLogin(String result);
}
