/*
 * Everything here reaches the app through App.instance, so it is only usable after App.onCreate
 * has run. Sizes and clearing walk both cache directories recursively.
 */
package com.jalbenia.weexapplication.utils;

import com.jalbenia.weexapplication.App;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders: where compressed images go, and the size and clearing of the caches.
 */
public class PathUtil {

    public static String getCompressionCache() {
        // The result of mkdirs is ignored; the path is returned even if the directory could not be
        // made.
        File dir = new File(App.instance.getCacheDir(), "compression");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Size of the internal and external caches, such as "0.00KB" or "1.25MB". */
    public static String getTotalCacheSize() {
        // The external cache directory can be null, and null counts as 0.
        long size = folderSize(App.instance.getCacheDir()) + folderSize(App.instance.getExternalCacheDir());
        String[] units = {"KB", "MB", "GB", "TB"};
        // Converts to KB first, keeping two decimals and rounding half up; for example 1,310,720
        // bytes becomes 1280.00 KB, which the loop turns into 1.25 and so returns "1.25MB".
        BigDecimal value = new BigDecimal(size).divide(new BigDecimal(1024), 2, BigDecimal.ROUND_HALF_UP);
        int unit = 0;
        // Stops at TB, so a huge size shows as a large TB figure rather than running past the
        // array.
        while (value.compareTo(new BigDecimal(1024)) >= 0 && unit < units.length - 1) {
            value = value.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_HALF_UP);
            unit++;
        }
        return value.toPlainString() + units[unit];
    }

    public static void clearAllCache() {
        // Empties both caches but keeps the cache directories themselves.
        deleteContents(App.instance.getCacheDir());
        deleteContents(App.instance.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        // Returns 0 for a missing path or null, such as an absent external cache.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null on an I/O error; such a directory counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += folderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first because File.delete fails on a directory that is not
            // empty; individual failures are ignored.
            deleteContents(child);
            child.delete();
        }
    }
}
