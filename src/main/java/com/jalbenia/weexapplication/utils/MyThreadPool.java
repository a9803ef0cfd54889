package com.jalbenia.weexapplication.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared fixed thread pool, made on first use. Stopping it lets the tasks already
 * queued finish; the next task makes a new pool.
 */
public class MyThreadPool {
    private static final MyThreadPool instance = new MyThreadPool();
    private ExecutorService fixThread;

    public static MyThreadPool getInstance() {
        return instance;
    }

    public synchronized void fixThreadForScanDownload(Runnable runnable) {
        if (fixThread == null) {
            fixThread = Executors.newFixedThreadPool(3);
        }
        fixThread.execute(runnable);
    }

    public synchronized void stopFixThreadForScanDownload() {
        stopFixThread();
    }

    public synchronized void stopFixThread() {
        if (fixThread != null) {
            fixThread.shutdown();
            fixThread = null;
        }
    }
}
