/*
 * Opens an H5 page in CommonWebActivity using a title and URL from Weex options.
 */
package com.jalbenia.weexapplication.moudle;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalbenia.weexapplication.actvitys.CommonWebActivity;
import com.jalbenia.weexapplication.beans.WebInfoBean;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

/**
 * 打开h5页面，用于资讯或者课程详情
 */
public class WXBLResourceModule extends WXModule {
    @JSMethod(uiThread = true)
    public void pushResourceVC(Object options) {
        // options is converted to text with toString and then parsed by fastjson. For example,
        // {"title":"T","url":"U"} gives the extras title=T and tagUrl=U. Fields other than title
        // and url are not forwarded.
        Log.d("qtest", options.toString());
        WebInfoBean bean = JSON.parseObject(options.toString(), WebInfoBean.class);
        Intent intent = new Intent(mWXSDKInstance.getContext(), CommonWebActivity.class);
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("tagUrl", bean.getUrl());
        mWXSDKInstance.getContext().startActivity(intent);
    }
}
