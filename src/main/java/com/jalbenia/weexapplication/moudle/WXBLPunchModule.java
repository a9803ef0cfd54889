/*
 * Opens the native check-in screen, passing the activity id, user id and coordinates from the
 * script as string extras.
 */
package com.jalbenia.weexapplication.moudle;

import android.content.Intent;

import com.jalbenia.weexapplication.actvitys.PunchActivity;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

/**
 * 活动打卡
 */
public class WXBLPunchModule extends WXModule {

    /**
     * 打开本地原生活动打卡界面
     */
    @JSMethod(uiThread = true)
    public void goToPunch(String activityId, String userId, String lng, String lat) {
        // Coordinates stay as the strings received and are not parsed here, so lng and lat reach
        // PunchActivity unchanged.
        Intent intent = new Intent(mWXSDKInstance.getContext(), PunchActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("userId", userId);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        mWXSDKInstance.getContext().startActivity(intent);
    }
}
