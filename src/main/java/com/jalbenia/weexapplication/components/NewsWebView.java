/*
 * Hosts a Tencent X5 WebView as a Weex component: each non-null src installs settings, a
 * WebViewClient and a WebChromeClient, then loads the page. Links that contain
 * Configs.WEB_FILE_OPEN are downloaded with OkGo and opened in the QbSdk file reader; every other
 * link is loaded in the same view. Fullscreen page video is moved into CommonWeexActivity's
 * fl_video_full container in landscape. A file input stores the page's callback, checks
 * permissions, and opens a chooser that combines camera capture with a content picker;
 * onActivityResult then answers that callback. Long-pressing an image opens a share board through
 * CommenUtil.
 */
package com.jalbenia.weexapplication.components;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.CommonWeexActivity;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.utils.CommenUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXComponentProp;
import org.apache.weex.ui.component.WXVContainer;

public class NewsWebView extends WXComponent<WebView> implements View.OnLongClickListener {
    /**
     * Request code used by showImgSeclect; onActivityResult reads a picked or captured file only
     * when the returned code matches it.
     */
    private static final int FILE_CAMERA_RESULT_CODE = 129;
    private Object url;
    private ShareBoardlistener shareBoardlistener;
    /**
     * Set by onShowFileChooser, while mUploadMessage is set by the openFileChooser variants;
     * onActivityResult answers whichever is set and then clears it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ValueCallback<Uri> mUploadMessage;
    private String acceptTypesStr;
    /**
     * Output target handed to the camera apps; onActivityResult falls back to its URI when the
     * result Intent carries no data.
     */
    private File fileUpFile;
    private View videoFull;

    public NewsWebView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public NewsWebView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected WebView initComponentHostView(Context context) {
        App.instance.newsWebView = this;
        WebView webView = new WebView(context);
        Log.d("NewsWebView", "初始化结束");
        return webView;
    }

    @WXComponentProp(name = "src")
    public void src(Object url) {
        // A null src skips both setup and loading; each non-null src reinstalls the settings and
        // both clients, so earlier handlers are replaced rather than stacked.
        this.url = url;
        if (url != null) {
            initSeeting();
            getHostView().loadUrl(url.toString());
        }
        Log.d("NewsWebView", String.valueOf(url));
    }


    private void initSeeting() {
        CommenUtil.setWebviewSetting(getHostView().getSettings());
        getHostView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                try {
                    // The link is handled by the app in every case that does not throw: a
                    // file-open link is downloaded and opened, and any other link is loaded here.
                    // If reading the request throws, the default handling takes over.
                    if (request.getUrl().toString().contains(Configs.WEB_FILE_OPEN)) {
                        loadFileForOpen(request.getUrl().toString());
                    } else {
                        getHostView().loadUrl(request.getUrl().toString());
                    }
                    return true;
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(webView, request);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Older callback: every URL is loaded in this same view instead of an external
                // browser.
                getHostView().loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                try {
                    // Cancelling stops loading a page whose certificate failed instead of
                    // proceeding; an exception from the handler is ignored.
                    sslErrorHandler.cancel();
                } catch (Exception e) {
                }
            }
        });

        getHostView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                Log.d("qtest", "webview加载进度=" + newProgress);
            }

            @Override
            public void onHideCustomView() {
                try {
                    // The casts assume the host is a CommonWeexActivity; a ClassCastException is
                    // caught and logged. When fl_video_full is null, the method returns early and
                    // super.onHideCustomView is not called.
                    if (((CommonWeexActivity) getContext()).fl_video_full == null) {
                        return;
                    }
                    ((CommonWeexActivity) getContext()).ll_webview.setVisibility(View.VISIBLE);
                    ((CommonWeexActivity) getContext()).fl_video_full.setVisibility(View.GONE);
                    ((CommonWeexActivity) getContext()).fl_video_full.removeAllViews();
                    ((CommonWeexActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ((CommonWeexActivity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } catch (Exception e) {
                    Log.d("qtest", e.toString());
                }
                super.onHideCustomView();
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                try {
                    // Hides the page container, shows fl_video_full holding the video view, forces
                    // landscape and sets the fullscreen flag; onHideCustomView reverses each of
                    // these steps.
                    videoFull = view;
                    ((CommonWeexActivity) getContext()).ll_webview.setVisibility(View.GONE);
                    ((CommonWeexActivity) getContext()).fl_video_full.setVisibility(View.VISIBLE);
                    ((CommonWeexActivity) getContext()).fl_video_full.addView(videoFull);
                    ((CommonWeexActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ((CommonWeexActivity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } catch (Exception e) {
                    Log.d("qtest", e.toString());
                }
                super.onShowCustomView(view, customViewCallback);
            }

            // This variant receives no accept type, so acceptTypesStr keeps its previous value.
            // When that value is empty, showImgSeclect offers any file.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                checkPermissionUpFile();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // Stores the single accept type as given, so showImgSeclect sees it exactly as the
                // page declared it.
                acceptTypesStr = acceptType;
                mUploadMessage = uploadFile;
                Log.d("qtest", acceptTypesStr);
                checkPermissionUpFile();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                //拼接可接受的文件类型
                acceptTypesStr = "";
                for (String acceptType : fileChooserParams.getAcceptTypes()) {
                    acceptTypesStr += (TextUtils.isEmpty(acceptTypesStr) ? "" : ";") + acceptType;
                }
                Log.d("qtest", acceptTypesStr);
                uploadMessageAboveL = filePathCallback;
                checkPermissionUpFile();
                // Returning true means the app owns this request and must answer filePathCallback
                // later, which onActivityResult does.
                return true;
            }
        });
        getHostView().setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Only image hits, plain or inside a link, open the share board; any other long press
        // falls through.
        int type = getHostView().getHitTestResult().getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            //长按到了图片[保存或者分享图片]
            Log.d("NewsWebView", getHostView().getHitTestResult().getExtra());
            // The listener is built once and reused; it reads the hit-test result again when
            // clicked, so it shares the image that was long-pressed last.
            if (shareBoardlistener == null)
                shareBoardlistener = new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A null SHARE_MEDIA marks a board entry that is not a built-in platform,
                        // so its keyword is passed instead.
                        if (share_media == null) {
                            CommenUtil.doShareWithDesk(getContext(), false, null, snsPlatform.mKeyword, 1,
                                    null, null,
                                    null,
                                    null, getHostView().getHitTestResult().getExtra(),
                                    null, null);
                        } else
                            CommenUtil.doShareWithDesk(getContext(), false, share_media, null, 1, null, null, null,
                                    null, getHostView().getHitTestResult().getExtra(), getHostView().getHitTestResult().getExtra(), null);
                    }
                };
            CommenUtil.doShareWithDesk(getContext(), true, null, null, 1, null, null, null,
                    null, getHostView().getHitTestResult().getExtra(), getHostView().getHitTestResult().getExtra(), shareBoardlistener);

        }
        // Returning false lets the WebView's own long-press handling run as well.
        return false;
    }


    /**
     * 检查是否获取了读取权限
     */
    public void checkPermissionUpFile() {
        // All three permissions must be granted before the chooser opens; otherwise they are
        // requested with code 1004.
        String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (CommenUtil.checkPermissionAllGranted(permission))
            showImgSeclect();
        else
            ActivityCompat.requestPermissions((Activity) getContext(), permission, 1004);
    }

    /**
     * 选择图片
     */
    public void showImgSeclect() {
        // An input that names no type accepts any file.
        if (TextUtils.isEmpty(acceptTypesStr)) acceptTypesStr = "*/*";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Types that are neither image nor video get the image capture as well.
        if (acceptTypesStr.contains("image") || !acceptTypesStr.contains("video")) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //拍照图片生成目录
            fileUpFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator
                    + "LinAn" + File.separator + "linan-" + System.currentTimeMillis() + ".jpg");
        } else if (acceptTypesStr.contains("video")) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            //拍照视频生成目录
            fileUpFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator
                    + "LinAn" + File.separator + "linan-" + System.currentTimeMillis() + ".mp4");
        }

        // Creates the LinAn folder under Pictures before a camera app tries to write there.
        if (!fileUpFile.getParentFile().exists()) fileUpFile.getParentFile().mkdirs();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //为获取file的uri而配置
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getContext(), ContextUtil.getPackageName() + ".fileprovider", fileUpFile);
        } else
            uri = Uri.fromFile(fileUpFile);
        List<Intent> cameraIntents = new ArrayList<Intent>();
        PackageManager packageManager = getContext().getPackageManager();
        // Builds one explicit copy of the capture intent for each app that can handle it, each
        // with EXTRA_OUTPUT set; if no app can handle it, the chooser shows only the picker.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intentCam = new Intent(intent);
            intentCam.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intentCam.setPackage(packageName);
            intentCam.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            cameraIntents.add(intentCam);
        }

        Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT);
        picIntent.addCategory(Intent.CATEGORY_OPENABLE);
        picIntent.setType(acceptTypesStr.contains("video") ? "video/*" : acceptTypesStr.contains(";") ? "*/*" : acceptTypesStr);
        // A MIME type holds one type: several accepted ones go to the picker as a list.
        if ("*/*".equals(picIntent.getType())) picIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypesStr.split(";"));
        Intent result = Intent.createChooser(picIntent, "choose");
        result.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        ((CommonWeexActivity) getContext()).startActivityForResult(result, FILE_CAMERA_RESULT_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share API first, whether or not a file request is pending.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
        if (mUploadMessage == null && uploadMessageAboveL == null) return;
        Uri uri = null;
        // On cancel or failure, the pending callback is answered with null, which ends the page's
        // request.
        if (resultCode != Activity.RESULT_OK) {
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
            // A picker returns its URI in data; a capture that wrote to EXTRA_OUTPUT may return
            // none, so the URI of fileUpFile is rebuilt the same way showImgSeclect built it.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }
            if (uri == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getContext(), ContextUtil.getPackageName() + ".fileprovider", fileUpFile);
                } else {
                    uri = Uri.fromFile(fileUpFile);
                }
            }
            // When both callbacks are set, only the array-based callback is answered.
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                uploadMessageAboveL = null;
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            }

        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        videoFull = null;
        if (getHostView() != null) {
            // Blanks the page and clears history before detaching and destroying the view; the
            // cast assumes its parent is a ViewGroup.
            getHostView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            getHostView().clearHistory();
            ((ViewGroup) getHostView().getParent()).removeView(getHostView());
            getHostView().destroy();
        }
        if (shareBoardlistener != null)
            shareBoardlistener = null;
        try {
            UMShareAPI.get(getContext()).release();
        } catch (Exception e) {
        }
    }


    /**
     * 文件打开
     */
    private void loadFileForOpen(String url) {
        // The request is tagged with the context so OkGo can cancel requests by that tag; the file
        // is written under Pictures/LinAn.
        OkGo.<File>get(url)
                .tag(getContext())
                .execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator
                        + "LinAn", null) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        CommenUtil.showToastShort(App.instance.getString(R.string.prompt_image_save));
                        // Opens the downloaded file in the QbSdk file reader; the callback only
                        // logs the value it receives.
                        QbSdk.openFileReader(getContext(), response.body().getAbsolutePath(), null, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.d("qtest", "loadFileForOpen==" + value);
                            }
                        });
                        try {
                            // Asks the media scanner to index the new file; any failure here is
                            // ignored.
                            App.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(response.body())));
                        } catch (Exception e) {
                        }
                        Log.d("qtest", "图片保存成功地址：" + response.body().getAbsolutePath());
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        CommenUtil.showToastShort(App.instance.getString(R.string.prompt_image_save_error));
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                    }
                });
    }
}
