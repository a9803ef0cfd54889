/*
 * Thin wrapper that opens the named preference file in private mode on every call.
 */
package com.jalbenia.weexapplication.utils;

import android.content.Context;

/**
 * Reads and writes strings in a named SharedPreferences file.
 */
public class PreferenceUtil {
    public static void write(Context context, String file, String key, String value) {
        // apply writes to disk in the background; the in-memory value is visible to the next read
        // at once.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String readString(Context context, String file, String key) {
        // A missing key reads back as the empty default rather than null.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
