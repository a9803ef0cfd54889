/*
 * Opens the image picker's grid screen from Weex, either as a capture launch or as a single-select
 * gallery, with cropping on in both cases. Each method sets up the shared ImagePicker singleton
 * before launching. Results come back to the hosting activity under request code 4.
 */
package com.jalbenia.weexapplication.moudle;

import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

/**
 * 拍照应用
 */
public class WXBLCameraModule extends WXModule {
    /**
     * 调取系统相机拍照
     */
    @JSMethod(uiThread = true)
    public void openCamera() {
        ImagePicker.getInstance().setCrop(true);
        Intent intent = new Intent(mWXSDKInstance.getContext(), ImageGridActivity.class);
        // The TAKE extra is the only difference in the intent between this launch and
        // openPhotolist.
        intent.putExtra("TAKE", true);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 4);
    }

    /**
     * 调用系统相册
     */
    @JSMethod(uiThread = true)
    public void openPhotolist() {
        ImagePicker.getInstance().setCrop(true);
        // These settings stay on the singleton, and openCamera does not reset them, so a later
        // camera launch keeps single mode and the show-camera setting.
        ImagePicker.getInstance().setMultiMode(false);
        ImagePicker.getInstance().setShowCamera(false);
        Intent intent = new Intent(mWXSDKInstance.getContext(), ImageGridActivity.class);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 4);
    }
}
