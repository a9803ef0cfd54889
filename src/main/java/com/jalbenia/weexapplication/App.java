/*
 * Runs once when the process starts: it publishes itself through the static instance, starts OkGo,
 * the Umeng context holder and the Weex engine, then binds each native class to the string a Weex
 * page uses to reach it. Modules are what scripts call and components are what templates draw. The
 * public fields are shared slots that other classes read through App.instance.
 */
package com.jalbenia.weexapplication;

import android.app.Application;
import android.os.Bundle;

import com.jalbenia.weexapplication.components.GDMap;
import com.jalbenia.weexapplication.components.MyVideo;
import com.jalbenia.weexapplication.components.NewsWebView;
import com.jalbenia.weexapplication.moudle.WXBLCacheModule;
import com.jalbenia.weexapplication.moudle.WXBLCameraModule;
import com.jalbenia.weexapplication.moudle.WXBLFeedbackModule;
import com.jalbenia.weexapplication.moudle.WXBLLoadingModule;
import com.jalbenia.weexapplication.moudle.WXBLNavigatorModule;
import com.jalbenia.weexapplication.moudle.WXBLPunchModule;
import com.jalbenia.weexapplication.moudle.WXBLResourceModule;
import com.jalbenia.weexapplication.moudle.WXBLWechatShareModule;
import com.lzy.okgo.OkGo;
import com.umeng.socialize.utils.ContextUtil;

import org.apache.weex.WXSDKEngine;

/**
 * Starts the libraries and registers the Weex modules and components under the names the pages
 * call them by.
 */
public class App extends Application {
    /**
     * Set at the start of onCreate and null before it, so any code that reads App.instance
     * (PathUtil, CommonWeexActivity) must run after the Application is created.
     */
    public static App instance;
    public GDMap gdMap;
    public MyVideo myVideo;
    /**
     * CommonWeexActivity reads this when permission 1004 is granted or denied; while it is null
     * there is no web component to answer.
     */
    public NewsWebView newsWebView;
    public Bundle mapBundle;
    /**
     * CommonWeexActivity passes this address to the APK download when permission 1005 is granted.
     */
    public String apkUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the libraries start, so code they call back into can already reach
        // App.instance.
        instance = this;
        OkGo.getInstance().init(this);
        ContextUtil.setContext(this);
        // The engine is initialised first and the registrations follow.
        WXSDKEngine.initialize(this);
        // The first argument is the name a page's script asks for; renaming it breaks every page
        // that uses the old name.
        WXSDKEngine.registerModule("navigator", WXBLNavigatorModule.class);
        WXSDKEngine.registerModule("loading", WXBLLoadingModule.class);
        WXSDKEngine.registerModule("share", WXBLWechatShareModule.class);
        WXSDKEngine.registerModule("resource", WXBLResourceModule.class);
        WXSDKEngine.registerModule("feedback", WXBLFeedbackModule.class);
        WXSDKEngine.registerModule("punch", WXBLPunchModule.class);
        WXSDKEngine.registerModule("cache", WXBLCacheModule.class);
        WXSDKEngine.registerModule("camera", WXBLCameraModule.class);
        // Component names are the tags that page templates use.
        WXSDKEngine.registerComponent("map", GDMap.class);
        WXSDKEngine.registerComponent("video", MyVideo.class);
        WXSDKEngine.registerComponent("web", NewsWebView.class);
    }
}
