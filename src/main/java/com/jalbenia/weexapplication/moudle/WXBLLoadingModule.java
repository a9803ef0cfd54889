/*
 * Lets Weex scripts show and hide the shared loading indicator held by CommenUtil. open needs the
 * instance context and close does not, and both run on the UI thread.
 */
package com.jalbenia.weexapplication.moudle;

import com.jalbenia.weexapplication.utils.CommenUtil;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

/**
 * loading显示隐藏管理
 */
public class WXBLLoadingModule extends WXModule {

    /**
     * 打开loading
     */
    @JSMethod(uiThread = true)
    public void open() {
        CommenUtil.showLoading(mWXSDKInstance.getContext());
    }

    /**
     * 关闭Loading
     */
    @JSMethod(uiThread = true)
    public void close() {
        CommenUtil.dismissLoading();
    }
}
