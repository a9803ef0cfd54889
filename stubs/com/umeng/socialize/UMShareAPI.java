/*
 * Plain stand-in for the Umeng share service (see ShareAction): no platform app answers here, so
 * there is no result to take and nothing to release.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI api = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return api;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
