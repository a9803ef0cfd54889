package com.jalbenia.weexapplication.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's thread pools: the scan downloads' pool, made on first use and stopped after a batch,
 * and the shared fixed pool.
 */
public class MyThreadPool {
    private static final MyThreadPool instance = new MyThreadPool();
    private ExecutorService scanDownload;
    private ExecutorService fixThread;

    public static MyThreadPool getInstance() {
        return instance;
    }

    public synchronized void fixThreadForScanDownload(Runnable runnable) {
        if (scanDownload == null) {
            scanDownload = Executors.newFixedThreadPool(3);
        }
        scanDownload.execute(runnable);
    }

    public synchronized void stopFixThreadForScanDownload() {
        if (scanDownload != null) {
            scanDownload.shutdown();
            scanDownload = null;
        }
    }

    public synchronized void stopFixThread() {
        if (fixThread != null) {
            fixThread.shutdown();
            fixThread = null;
        }
    }
}
