/*
 * Shows, in a web view, a page whose URL and title come as intent extras, with a back button and a
 * JavaScript bridge that lets the page close the screen. A loading indicator is shown before the
 * load and hidden by the page-finished and error callbacks. Long-pressing an image opens a share
 * panel for its URL. When the page asks for a file, the chooser callback is stored, permissions
 * are checked, a chooser offering camera capture and a content picker is started, and
 * onActivityResult hands the chosen Uri back to the stored callback and clears it. Fullscreen
 * video swaps the page container for a fullscreen frame in landscape.
 */
package com.jalbenia.weexapplication.actvitys;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.jalbenia.weexapplication.BaseActivity;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.utils.CommenUtil;
import com.jalbenia.weexapplication.utils.MyThreadPool;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnLongClickListener so the web view's long presses reach onLongClick; onClick
 * overrides the base class and handles the title bar back image.
 */
public class CommonWebActivity extends BaseActivity implements View.OnLongClickListener {
    private String tagUrl;
    private WebView wv;
    /**
     * Built in initCallback; null until then and set back to null in onDestroy.
     */
    private WebViewClient webViewClient;
    /**
     * Created on the first image long press and reused; it reads the hit test result when a
     * platform is tapped, so it shares the image under the latest long press.
     */
    private ShareBoardlistener shareBoardlistener;
    /**
     * At most one of these two is filled per request: the single-Uri one by the openFileChooser
     * overloads, the array one by onShowFileChooser; onActivityResult answers whichever is set and
     * nulls it.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    private ValueCallback<Uri[]> uploadMessageAboveL;// 表单的数据信息
    private final static int FILE_CAMERA_RESULT_CODE = 129;//选择文件
    /**
     * Accepted MIME types of the pending file input, joined by ';' when there are several;
     * showImgSeclect uses it to pick the capture kind and the picker type.
     */
    private String acceptTypesStr = "image/*";
    /**
     * Output file of the camera capture; onActivityResult falls back to it when the result carries
     * no data Uri.
     */
    private File fileUpFile;
    private FrameLayout fl_video_full;
    private View videoFull;
    private LinearLayout ll_webview;

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(R.layout.activity_common_web);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public void initView() {
        super.initView();
        ll_webview = findViewById(R.id.ll_webview);
        wv = findViewById(R.id.wv);
        fl_video_full = findViewById(R.id.fl_video_full);
        // initCallback fills webViewClient, so it has to run before setWebViewClient, otherwise a
        // null client would be set.
        CommenUtil.setWebviewSetting(wv.getSettings());
        initCallback();
        wv.setWebChromeClient(new MyWebChromeclient());
        wv.setWebViewClient(webViewClient);
        wv.setOnLongClickListener(this);
        // Pages reach the JavaScriptMethod instance as window.android, e.g.
        // window.android.callNativePop().
        wv.addJavascriptInterface(new JavaScriptMethod(), "android");
    }

    @Override
    public void initData() {
        super.initData();
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        ImageView back = findViewById(R.id.img_title_scan);
        back.setImageResource(R.mipmap.icon_title_back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        // The indicator shown next is dismissed only by onPageFinished or one of the error
        // callbacks in initCallback.
        tagUrl = getIntent().getStringExtra("tagUrl");
        CommenUtil.showLoading(this);
        wv.loadUrl(tagUrl);
    }

    public void initCallback() {


        webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Every end-of-load path dismisses the indicator, so a failed load does not leave
                // it on screen.
                CommenUtil.dismissLoading();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                CommenUtil.dismissLoading();
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                CommenUtil.dismissLoading();

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书错误时中止加载
                try {
                    sslErrorHandler.cancel();
                } catch (Exception e) {

                }
                CommenUtil.dismissLoading();

            }
        };


    }

    @Override
    public boolean onLongClick(View view) {
        // Only images, plain or wrapped in a link, start sharing; for those the hit test extra
        // holds the image URL.
        int type = wv.getHitTestResult().getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            Log.d("webveiw", wv.getHitTestResult().getExtra());

            if (shareBoardlistener == null) {
                shareBoardlistener = new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A null SHARE_MEDIA means a custom panel entry, found by its keyword, was
                        // tapped; otherwise the platform is passed directly with the image URL as
                        // both share image and thumbnail, and no panel (second argument false).
                        if (share_media == null) {
                            CommenUtil.doShareWithDesk(CommonWebActivity.this, false, null, snsPlatform.mKeyword, 1, null, null, null, null,
                                    wv.getHitTestResult().getExtra(), null, null);
                        } else {

                            CommenUtil.doShareWithDesk(CommonWebActivity.this, false, share_media, null, 1, null, null, null, null,
                                    wv.getHitTestResult().getExtra(), wv.getHitTestResult().getExtra(), null);

                        }
                    }
                };
            }
            // Opens the share panel (second argument true) with the image URL; the listener above
            // then shares once an entry is chosen.
            CommenUtil.doShareWithDesk(CommonWebActivity.this, true, null, null, 1, null, null, null, null,
                    wv.getHitTestResult().getExtra(), wv.getHitTestResult().getExtra(), shareBoardlistener);

        }

        // Returning false lets the web view also run its default long-press handling.
        return false;
    }


    @Override
    protected void onDestroy() {
        // Replacing the page with empty content and clearing history happen before the view is
        // detached and destroyed; nulling wv makes a repeated call skip this block.
        if (wv != null) {
            wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv.clearHistory();
            ((ViewGroup) wv.getParent()).removeView(wv);
            wv.destroy();
            wv = null;
        }
        webViewClient = null;
        this.tagUrl = null;
        MyThreadPool.getInstance().stopFixThread();
        super.onDestroy();
        if (shareBoardlistener != null)
            shareBoardlistener = null;
        // Wrapped so a failure while releasing the share API cannot break destruction, which has
        // already reached super.onDestroy.
        try {
            UMShareAPI.get(this).release();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.img_title_scan) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public class JavaScriptMethod {

        @JavascriptInterface
        public void callNativePop() {
            finish();
        }
    }

    /**
     * Camera and both storage permissions are checked together; if all are granted the chooser
     * opens at once, otherwise request code 1004 is handled by the onPermissionsGranted and
     * onPermissionsDenied overrides.
     */
    public void checkPermissionUpFile() {
        String[] permission;
        permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean checkResult = CommenUtil.checkPermissionAllGranted(permission);

        if (checkResult) {
            showImgSeclect();
        } else {
            ActivityCompat.requestPermissions(this,
                    permission,
                    1004);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // 1004 is the file-upload request from checkPermissionUpFile; 1006 re-runs doShareWithDesk
        // with the arguments held in CommenUtil's chache_ fields.
        if (requestCode == 1004) {
            showImgSeclect();
        } else if (requestCode == 1006) {
            CommenUtil.doShareWithDesk(CommenUtil.chache_mContext, CommenUtil.chache_withPanel, CommenUtil.chache_platform, CommenUtil.chache_platformKeyword, CommenUtil.chache_shareType, CommenUtil.chache_text,
                    CommenUtil.chache_title, CommenUtil.chache_description, CommenUtil.chache_webUrl, CommenUtil.chache_shareImg, CommenUtil.chache_thumbImg, CommenUtil.chache_shareBoardListener);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // A denial for 1004 answers the page's file input as cancelled, so that it can ask again.
        if (requestCode == 1004) {
            onActivityResult(FILE_CAMERA_RESULT_CODE, RESULT_CANCELED, null);
        }
    }

    /**
     * Handles fullscreen video and the page's file inputs; every file path stores its callback and
     * then goes through checkPermissionUpFile.
     */
    private class MyWebChromeclient extends WebChromeClient {

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: shows the page container again, empties and hides the
            // frame, and returns to portrait without fullscreen.
            if (fl_video_full == null) {
                return;
            } else {
                ll_webview.setVisibility(View.VISIBLE);
                fl_video_full.setVisibility(View.GONE);
                fl_video_full.removeAllViews();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                super.onHideCustomView();
            }
        }


        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // The video view from the web view goes into the fullscreen frame while the page
            // container is hidden, and the screen is forced to landscape and fullscreen.
            videoFull = view;
            ll_webview.setVisibility(View.GONE);
            fl_video_full.setVisibility(View.VISIBLE);
            fl_video_full.addView(videoFull);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onShowCustomView(view, customViewCallback);
        }

        /**
         * This form receives no accept type, so the previous acceptTypesStr value is kept.
         */
        public void openFileChooser(ValueCallback<Uri> filePathValueCallback) {
            mUploadMessage = filePathValueCallback;
            checkPermissionUpFile();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathValueCallback, String acceptType, String capture) {
            // The accept type is stored as given and later decides between image and video
            // capture.
            acceptTypesStr = acceptType;
            mUploadMessage = filePathValueCallback;
            Log.d("qtest", acceptTypesStr);
            checkPermissionUpFile();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            acceptTypesStr = "";
            for (String s : fileChooserParams.getAcceptTypes()) {
                acceptTypesStr += (TextUtils.isEmpty(acceptTypesStr) ? "" : ";") + s;
            }
            Log.d("qtest", acceptTypesStr);
            uploadMessageAboveL = filePathCallback;
            checkPermissionUpFile();
            // Returning true tells the web view the callback will be answered, which
            // onActivityResult does.
            return true;
        }


    }

    /**
     * Builds a chooser whose main entry is a content picker and whose extra entries are one
     * explicit capture intent per camera app.
     */
    private void showImgSeclect() {
        // An input that names no type accepts any file.
        if (TextUtils.isEmpty(acceptTypesStr)) {
            acceptTypesStr = "*/*";
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Types that are neither image nor video get the image capture as well.
        if (acceptTypesStr.contains("image") || !acceptTypesStr.contains("video")) {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name uses the current time in milliseconds, so each capture gets its own file.
            fileUpFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "LinAn" + File.separator + "linan-" + System.currentTimeMillis() + ".jpg");
        } else if (acceptTypesStr.contains("video")) {
            cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            fileUpFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "LinAn" + File.separator + "linan-" + System.currentTimeMillis() + ".mp4");
        }
        if (!fileUpFile.getParentFile().exists()) {
            fileUpFile.getParentFile().mkdirs();
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", fileUpFile);
        } else {
            fileUri = Uri.fromFile(fileUpFile);
        }
        List<Intent> cameras = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        // One copy of the capture intent per app that handles it, each pinned to that app's
        // component and given EXTRA_OUTPUT so the capture is written to fileUpFile; with no camera
        // app the list is empty and only the picker is offered.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(cameraIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent cameraIntentSingle = new Intent(cameraIntent);
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            cameraIntentSingle.setComponent(componentName);
            cameraIntentSingle.setPackage(packageName);
            cameraIntentSingle.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            cameras.add(cameraIntentSingle);
        }
        Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoIntent.setType(acceptTypesStr.contains("video") ? "video/*" : acceptTypesStr.contains(";") ? "*/*" : acceptTypesStr);
        if ("*/*".equals(photoIntent.getType())) {
            // A MIME type holds one type: several accepted ones go to the picker as a list.
            photoIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypesStr.split(";"));
        }
        Intent chooser = Intent.createChooser(photoIntent, "choose");
        // The capture intents appear as extra entries beside the picker in the chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameras.toArray(new Parcelable[]{}));
        startActivityForResult(chooser, FILE_CAMERA_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the share API before the file-upload handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // With no pending file callback there is nothing to answer.
        if (mUploadMessage == null && uploadMessageAboveL == null)
            return;

        // Any result other than OK, including the RESULT_CANCELED sent from onPermissionsDenied,
        // answers both callbacks with null so the page's input is released.
        if (resultCode != RESULT_OK) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            return;
        }

        if (requestCode == FILE_CAMERA_RESULT_CODE) {
            // A picked file comes back as the data Uri; a capture written to EXTRA_OUTPUT may
            // return no data, so the Uri for fileUpFile is rebuilt the same way showImgSeclect
            // built it.
            Uri fileUri = (null == data || null == data.getData()) ? null : data.getData();
            if (fileUri == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", fileUpFile);
                } else {
                    fileUri = Uri.fromFile(fileUpFile);
                }
            }
            // The array callback is answered first; each callback is nulled after use so it is
            // answered only once.
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{fileUri});
                uploadMessageAboveL = null;
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(fileUri);
                mUploadMessage = null;
            }
        }
    }
}
