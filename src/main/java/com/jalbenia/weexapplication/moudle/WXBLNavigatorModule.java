/*
 * Handles navigation requested by Weex scripts. push opens a CommonWeexActivity for a URL, pop and
 * popTwice finish activities, and setTitle forwards a title. getVersionCode reports the app
 * version and loadApk starts an APK download. Options arrive as JSON strings, and a parse failure
 * is logged and replaced by an empty value. When storage permission is missing, loadApk leaves the
 * URL in App.instance.apkUrl and requests permission under code 1005.
 */
package com.jalbenia.weexapplication.moudle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.CommonWeexActivity;
import com.jalbenia.weexapplication.utils.CommenUtil;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航栏跳转管理
 */
public class WXBLNavigatorModule extends WXModule {

    private static final String TAG = "Navigator";

    /**
     * 打开新网页，普通的weex页，传如url
     */
    @JSMethod(uiThread = true)
    public void push(String options) {
        Log.e(TAG, "push = " + options);
        String urlStr = "";
        try {
            // options must be a JSON object string such as {"url":"a.js","animated":true}. If
            // parsing fails, urlStr stays empty and the page still launches.
            JSONObject jsonObject = new JSONObject(options);
            urlStr = jsonObject.optString("url");
            jsonObject.optBoolean("animated");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mWXSDKInstance.getContext(), CommonWeexActivity.class);
        intent.putExtra("url", urlStr);
        // The opener's instance id travels with the url under parentId.
        intent.putExtra("parentId", mWXSDKInstance.getInstanceId());
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 关闭当前活动
     */
    @JSMethod(uiThread = true)
    public void pop(String options) {
        // options is ignored. Nothing happens when the context is not an Activity.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            ((Activity) mWXSDKInstance.getContext()).finish();
        }
    }

    /**
     * 回退2层
     */
    @JSMethod(uiThread = true)
    public void popTwice(String options) {
        // The parent instance's activity is finished first, when one exists, and then the current
        // one.
        if (mWXSDKInstance.getParentInstance() != null) {
            ((Activity) mWXSDKInstance.getParentInstance().getContext()).finish();
        }
        ((Activity) mWXSDKInstance.getContext()).finish();
    }

    /**
     * 设置标题
     */
    @JSMethod(uiThread = true)
    public void setTitle(String options) {
        Log.e(TAG, "setTitle = " + options);
        String title = "";
        try {
            // As in push, bad JSON leaves the title empty and setTitle is still called.
            JSONObject jsonObject = new JSONObject(options);
            title = jsonObject.optString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The title goes through a static method of CommonWeexActivity, not through this
        // instance's activity.
        CommonWeexActivity.setTitle(title);
    }

    /**
     * APP获取当前版本号
     */
    @JSMethod(uiThread = false)
    public void getVersionCode(JSCallback jsCallback) {
        // Returns versionName, a string such as 1.2.0, not the numeric versionCode.
        PackageManager manager = App.instance.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(App.instance.getPackageName(), 0);
            jsCallback.invoke(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On a failed lookup the callback still fires with an empty string.
            jsCallback.invoke("");
        }
    }

    /**
     * 下载最新版本app
     */
    @JSMethod(uiThread = true)
    public void loadApk(String url) {
        Log.d("qtest", "app下载地址：" + url);
        // Both storage permissions must be granted before the download starts directly.
        String[] mPermissionList = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (CommenUtil.checkPermissionAllGranted(mPermissionList)) {
            //已经全部授权,直接进行接下来的操作
            CommenUtil.loadApkFromServer(mWXSDKInstance.getContext(), url);
        } else {
            //没有授权的话，权限申请
            App.instance.apkUrl = url;
            ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), mPermissionList, 1005);
        }
    }

    /**
     * 空实现
     */
    @JSMethod(uiThread = false)
    public void fireEventSyncCall() {

    }
}
