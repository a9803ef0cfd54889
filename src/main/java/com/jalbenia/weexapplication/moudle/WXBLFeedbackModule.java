/*
 * Opens the native feedback screen from a Weex call on the UI thread, with no arguments and no
 * result.
 */
package com.jalbenia.weexapplication.moudle;

import android.content.Intent;

import com.jalbenia.weexapplication.actvitys.FaceBackActivity;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

/**
 * 意见反馈管理
 */
public class WXBLFeedbackModule extends WXModule {
    /**
     * WEEX 打开本地原生界面
     */
    @JSMethod(uiThread = true)
    public void pushViewController() {
        //启动意见反馈的Activity
        Intent intent = new Intent(mWXSDKInstance.getContext(), FaceBackActivity.class);
        // This uses plain startActivity, so nothing is returned to the script.
        mWXSDKInstance.getContext().startActivity(intent);
    }
}
