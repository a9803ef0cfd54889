/*
 * Exposes cache and device details to Weex scripts. The cache size and the device serial go back
 * through a JSCallback, and clearing the cache sends no reply. All three methods run off the UI
 * thread and delegate to PathUtil and CommenUtil.
 */
package com.jalbenia.weexapplication.moudle;

import android.text.TextUtils;
import android.util.Log;

import com.jalbenia.weexapplication.utils.CommenUtil;
import com.jalbenia.weexapplication.utils.PathUtil;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * cache管理
 */
public class WXBLCacheModule extends WXModule {

    /**
     * 获取Cache内存大小
     */
    @JSMethod(uiThread = false)
    public void getCacheSize(JSCallback jsCallback) {
        // The callback receives the value from getTotalCacheSize unchanged.
        jsCallback.invoke(PathUtil.getTotalCacheSize());
    }

    /**
     * 清除cache内存数据
     */
    @JSMethod(uiThread = false)
    public void clearCache() {
        PathUtil.clearAllCache();
    }

    /**
     * 获取设备信息
     */
    @JSMethod(uiThread = false)
    public void getDeviceId(JSCallback jsCallback) {
        Log.d("qtest", "WXBLCacheModule设备序列号：" + (TextUtils.isEmpty(CommenUtil.getDeviceSN()) ? "序列号为空" : CommenUtil.getDeviceSN()));
        // A null or empty serial is sent back as an empty string, so the script never receives
        // null.
        jsCallback.invoke(TextUtils.isEmpty(CommenUtil.getDeviceSN()) ? "" : CommenUtil.getDeviceSN());
    }
}
