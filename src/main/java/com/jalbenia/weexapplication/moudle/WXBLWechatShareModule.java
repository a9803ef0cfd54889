/*
 * Forwards a share request from Weex to CommenUtil.doShareWithDesk, off the UI thread.
 */
package com.jalbenia.weexapplication.moudle;

import android.util.Log;

import com.jalbenia.weexapplication.utils.CommenUtil;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

/**
 * 第三方应用分享
 */
public class WXBLWechatShareModule extends WXModule {
    /**
     * @param title  标题
     * @param desc   描述
     * @param url    目标链接
     * @param img    分享展示图片链接
     * @param source 未使用
     */
    @JSMethod(uiThread = false)
    public void shareAction(String title, String desc, String url, String img, String source) {
        Log.d("qtest", "shareAction进入分享");
        // Only title, desc, url and img come from the script, and source is dropped. The true, the
        // 3 and the nulls are fixed arguments whose meaning lies in doShareWithDesk.
        CommenUtil.doShareWithDesk(
                mWXSDKInstance.getContext(),
                true,
                null,
                null,
                3,
                null,
                title,
                desc,
                url,
                null,
                img,
                null);
    }
}
