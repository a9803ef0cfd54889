/*
 * Hosts one Weex page in its own activity, in BaseActivity's order: setLayout inflates the screen,
 * initView binds the title bar and marks the page as current, and initData creates the Weex
 * instance, links it to its parent and starts rendering. The rendered view arrives later through
 * onViewCreated. Back presses, results and lifecycle events are forwarded to the instance. Granted
 * permissions with codes 1004–1006 resume work that another class left waiting in App.instance or
 * in CommenUtil's cached fields.
 */
package com.jalbenia.weexapplication;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalbenia.weexapplication.utils.CommenUtil;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.WXSDKManager;

import java.util.List;

/**
 * Shows the Weex page named by the extra "url" under the shared title bar ("notitle" hides it).
 * "parentId" names the instance that pushed this page. Results and lifecycle reach the page's
 * instance.
 */
public class CommonWeexActivity extends BaseActivity implements IWXRenderListener {
    /** The page in front, whose title setTitle changes. */
    private static CommonWeexActivity current;
    /**
     * Created in initData, so it is null until onCreate has run; every lifecycle override below
     * dereferences it.
     */
    public WXSDKInstance mWXSDKInstance;
    /**
     * Container that the rendered Weex view is appended to.
     */
    public LinearLayout ll_webview;
    public FrameLayout fl_video_full;
    private TextView tvTitle;

    /**
     * Static so that callers need no reference to an activity. It acts on whichever page last ran
     * initView or onResume, and does nothing when no page is current.
     */
    public static void setTitle(String title) {
        if (current != null) {
            current.tvTitle.setText(title);
        }
    }

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(R.layout.activity_common_weex);
    }

    @Override
    public void initView() {
        super.initView();
        // Set here as well as in onResume, so a page that is still being created is already the
        // title target before its first resume.
        current = this;
        ll_webview = findViewById(R.id.ll_webview);
        fl_video_full = findViewById(R.id.fl_video_full);
        tvTitle = findViewById(R.id.title);
        // A missing extra defaults to false, which keeps the title bar.
        if (getIntent().getBooleanExtra("notitle", false)) {
            findViewById(R.id.layout_title).setVisibility(View.GONE);
        }
        // The title bar's scan button is reused as a back button on this screen; onClick finishes
        // the activity when it is tapped.
        ImageView back = findViewById(R.id.img_title_scan);
        back.setImageResource(R.mipmap.icon_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        mWXSDKInstance = new WXSDKInstance(this);
        // Looks up the Weex instance whose id the opener passed, so that this page has a parent
        // instance.
        mWXSDKInstance.setParentInstance(WXSDKManager.getInstance().getSDKInstance(getIntent().getStringExtra("parentId")));
        mWXSDKInstance.registerRenderListener(this);
        String url = getIntent().getStringExtra("url");
        // The extra is used as both the page name and the bundle URL, so it must be a full
        // address; WeexPageFragment, by contrast, adds Configs.url_base itself.
        mWXSDKInstance.renderByUrl(url, url);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Rendering is asynchronous; the page view only appears once Weex calls back here.
        ll_webview.addView(view);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Render errors are only logged; the page stays empty.
        Log.e("CommonWeexActivity", errCode + " " + msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_title_scan) {
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // The request codes are 1004 for the web component's image picker, 1005 for the APK
        // download and 1006 for sharing; any other code is ignored.
        switch (requestCode) {
            case 1004:
                if (App.instance.newsWebView != null) {
                    App.instance.newsWebView.showImgSeclect();
                }
                break;
            case 1005:
                CommenUtil.loadApkFromServer(this, App.instance.apkUrl);
                break;
            case 1006:
                // Replays the share with the arguments stored in CommenUtil's chache_ fields, so
                // those fields must be filled before permission 1006 is requested.
                CommenUtil.doShareWithDesk(CommenUtil.chache_mContext, CommenUtil.chache_withPanel, CommenUtil.chache_platform, CommenUtil.chache_platformKeyword, CommenUtil.chache_shareType, CommenUtil.chache_text, CommenUtil.chache_title, CommenUtil.chache_description, CommenUtil.chache_webUrl, CommenUtil.chache_shareImg, CommenUtil.chache_thumbImg, CommenUtil.chache_shareBoardListener);
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // A denial for 1004 answers the web component's file input as cancelled.
        if (requestCode == 1004 && App.instance.newsWebView != null) {
            App.instance.newsWebView.onActivityResult(requestCode, RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that the page's modules and components receive the answers to
        // activities they started.
        mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The page handles back first; only when it returns false does the activity close.
        if (!mWXSDKInstance.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-pointing here means that returning from a page pushed on top makes setTitle act on
        // this page again.
        current = this;
        mWXSDKInstance.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWXSDKInstance.onActivityPause();
    }

    @Override
    protected void onDestroy() {
        // super runs first, so BaseActivity closes any loading dialog this screen owns before the
        // Weex instance is destroyed.
        super.onDestroy();
        mWXSDKInstance.onActivityDestroy();
        // The pointer is cleared only if it still refers to this page; a newer page that has since
        // resumed keeps it.
        if (current == this) {
            current = null;
        }
    }
}
