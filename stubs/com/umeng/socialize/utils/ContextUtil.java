/*
 * Plain stand-in for the Umeng share service (see com.umeng.socialize.ShareAction): the app's context.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
