/*
 * Static helpers that reach the application through App.instance: permission and installed-package
 * checks, distance and screen-width arithmetic, one shared loading dialog, launching a navigation
 * app by URI, downloading images and APKs with OkGo, WebView configuration, and opening a share
 * action. The loading dialog lives in a single static field, so showLoading, showLoadingProgress
 * and dismissLoading all act on the same instance, and loadApkFromServer drives that dialog from
 * its download callbacks. doShareWithDesk writes every argument into public static fields before
 * its permission check, so the request is still there after it returns early to ask for storage
 * access. Methods that show toasts or dialogs, or start activities, must run on a thread with a
 * Looper.
 */
package com.jalbenia.weexapplication.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.dialogs.LoadingDialog;
import com.jalbenia.weexapplication.dialogs.LoadingProgressDialog;
import com.google.zxing.client.android.CaptureActivity2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.net.URL;
import java.util.List;

public class CommenUtil {

    /**
     * Returns true only when every permission in the array is granted to the application context.
     * An empty array gives true, and a null array throws.
     */
    public static boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(App.instance, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * 高德地图的车标
     *
     * @param bitmapDescriptor
     * @return
     */
    public static MarkerOptions getMarkerOptions(BitmapDescriptor bitmapDescriptor) {
        // The icon is always decoded from the bundled map_marker_u resource, and the title is set
        // to an empty string.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(App.instance.getResources(), R.mipmap.map_marker_u)));
        markerOptions.title("");
        return markerOptions;
    }

    /**
     * m转成km 保留2位小数点
     *
     * @param m
     * @return
     */
    public static String distanceFormat(float m) {
        // Going through the float's string form keeps BigDecimal from carrying the float's binary
        // expansion. The value is divided by 1000 to two places with half-up rounding: 1234.5f
        // gives "1.23", 1235f gives "1.24" and 500f gives "0.50". NaN or infinity makes the
        // BigDecimal constructor throw.
        return new BigDecimal("" + m).divide(new BigDecimal("1000"), 2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * home_navigation
     * 地图导航
     *
     * @param position
     * @param latitude
     * @param longitude
     */
    public static void goToNavitagion(int position, String name, String latitude, String longitude) {
        // position picks the target app: 0 gets an amapuri route URI with the coordinates as
        // given, 1 gets a baidumap URI after conversion from GCJ-02 to BD-09, and 2 gets a
        // google.navigation URI. Any other value does nothing. Each branch shows a toast when its
        // package is missing and swallows every exception, such as an unparsable latitude or no
        // activity for the URI.
        switch (position) {
            case 0:
                try {
                    if (isInstallApk("com.autonavi.minimap")) {
                        Intent intent = new Intent();
                        // The place name is URI-encoded so that spaces or '&' in it cannot split
                        // the query string.
                        intent.setData(Uri.parse("amapuri://route/plan/?sid=&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(name) + "&dev=0&t=0&sourceApplication=" + App.instance.getResources().getString(R.string.app_name)));
                        // The activity is started from the application context, not from an
                        // Activity, so it needs NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.instance.getApplicationContext().startActivity(intent);
                    } else {
                        CommenUtil.showToastShort(App.instance.getString(R.string.prompt_navigation_gaode));
                    }
                } catch (Exception ex) {

                }
                break;
            case 1:
                try {
                    if (isInstallApk("com.baidu.BaiduMap")) {
                        // The converted pair is written into the latlng parameter in the same
                        // latitude, longitude order it was passed in.
                        double bd09[] = CoordinateTransformationUtil.Gcj02ToBd09(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + bd09[0] + "," + bd09[1] + "|name:" + Uri.encode(name) + "&mode=driving"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.instance.getApplicationContext().startActivity(intent);
                    } else {
                        CommenUtil.showToastShort(App.instance.getString(R.string.prompt_navigation_baidu));
                    }
                } catch (Exception ex) {

                }
                break;
            case 2:
                try {
                    if (isInstallApk("com.google.android.apps.maps")) {
                        // The encoded name follows the coordinates inside q, and mode=d asks for
                        // driving directions.
                        String uri = "google.navigation:q=" + latitude + "," + longitude + "," + Uri.encode(name) + "&mode=d";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        // Setting the package means only that app can receive the intent.
                        intent.setPackage("com.google.android.apps.maps");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.instance.getApplicationContext().startActivity(intent);
                    } else {
                        CommenUtil.showToastShort(App.instance.getString(R.string.prompt_navigation_google));
                    }
                } catch (Exception ex) {

                }
                break;
        }
    }

    public static boolean isInstallApk(String packageName) {
        // Scans the whole installed-package list one by one. From Android 11 the platform filters
        // this list by package visibility, so an installed app can be absent from it unless the
        // manifest makes it visible.
        List<PackageInfo> packages = App.instance.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 快速弹出短消息提示
     *
     * @param msg
     */
    public static void showToastShort(String msg) {
        // Uses the application context, so no Activity is needed.
        Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static Intent toSweepCode(Context mContext) {
        // Only builds the intent; the caller has to start it. The extra's key is used exactly as
        // spelled.
        Intent intent = new Intent(mContext, CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        return intent;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(SoftReference<Context> mContext, SoftReference<Float> dpValue) {
        try {
            // Multiplies dp by the display density and adds 0.5 before truncating, which rounds:
            // 10dp at density 2.75 gives 27.5 + 0.5, so 28. Any exception, including a null or
            // cleared reference, is logged and gives 0.
            final float scale = mContext.get().getResources().getDisplayMetrics().density;
            return (int) (dpValue.get() * scale + 0.5f);
        } catch (Exception ex) {
            Log.d("CommonUtil", "方法（dip2px）：" + ex.toString());
            return 0;
        }
    }

    /**
     * 得到屏幕宽度
     *
     * @param mContext
     * @return
     */
    public static int getWidthForScreen(SoftReference<Context> mContext, SoftReference<Float> rightPadding, SoftReference<Float> rate, SoftReference<Float> sameLineSplitNum) {
        try {
            SoftReference<Integer> width = new SoftReference<Integer>(mContext.get().getResources().getDisplayMetrics().widthPixels);
            // There are three cases. Without a positive split count the result is the full width
            // minus padding. With a split count but no positive rate the remainder is divided.
            // With both, the divided value is also scaled. Example: width 1080, padding 20dp at
            // density 3 is 60px, split 3 and rate 0.5 give (1020 / 3) * 0.5 = 170. A null
            // rightPadding makes dip2px return 0, so no padding is subtracted.
            if (null != sameLineSplitNum && null != sameLineSplitNum.get() && sameLineSplitNum.get() > 0) {
                if (null != rate && null != rate.get() && rate.get() > 0) {
                    return (int) (((width.get() - dip2px(mContext, rightPadding)) / sameLineSplitNum.get()) * rate.get());
                } else {
                    return (int) ((width.get() - dip2px(mContext, rightPadding)) / sameLineSplitNum.get());
                }
            } else {
                return width.get() - dip2px(mContext, rightPadding);
            }
        } catch (Exception ex) {
            Log.d("CommonUtil", "方法（getWidthForScreen）：" + ex.toString());
            return 0;
        }
    }

    /**
     * Holds at most one loading dialog for the whole app, owned by the screen that last showed it;
     * dismissLoading sets it back to null.
     */
    private static Dialog loadingDialog;

    /**
     * Whether the loading dialog is the one made for this screen.
     */
    public static boolean isLoadingOf(Context mContext) {
        // Relies on the dialog's context being a ContextWrapper whose base is the screen context,
        // and compares by identity; a context of any other type makes the cast throw.
        return null != loadingDialog && ((ContextWrapper) loadingDialog.getContext()).getBaseContext() == mContext;
    }

    public static void showLoading(Context mContext) {
        // A dialog made for another screen is closed, and this screen gets its own.
        if (!isLoadingOf(mContext)) {
            dismissLoading();
            loadingDialog = new LoadingDialog(mContext);
        }
        // A dialog that is already visible is not shown again, so repeated calls from the same
        // screen change nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static void showLoadingProgress(Context mContext, String title, String description) {
        // If this screen already owns a plain LoadingDialog, that dialog is kept, and the
        // instanceof check below then skips the progress text.
        if (!isLoadingOf(mContext)) {
            dismissLoading();
            loadingDialog = new LoadingProgressDialog(mContext);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // description can be null, as in the first call from loadApkFromServer, and is passed on
        // as is.
        if (loadingDialog instanceof LoadingProgressDialog) {
            ((LoadingProgressDialog) loadingDialog).setProgress(description);
        }
    }

    public static void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next show call always
        // builds a new dialog.
        loadingDialog = null;
    }

    /**
     * 得到本地的版本号
     */
    public static String GetVersion(Context mContext) {
        try {
            //获取packagemanager的实例
            PackageManager packageManager = mContext.getPackageManager();
            //getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // Returns versionCode as a decimal string, or "0" when the package cannot be found.
            String version = String.valueOf(packInfo.versionCode);
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static boolean isStrNull(String str) {
        // Treats null, the empty string and the exact texts "null", "default" and "undefined" as
        // no value. The comparison is case-sensitive, so "NULL" or " " returns false.
        if (null == str
                || "".equals(str)
                || "null".equals(str)
                || "default".equals(str)
                || "undefined".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 加载网络图片
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            out.flush();
            byte[] data = dataStream.toByteArray();
            // decodeByteArray returns null for bytes that are not a decodable image, so a null
            // result covers both I/O failure and bad data.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Errors while closing are ignored because the result has already been decided.
            try {
                if (null != in) in.close();
                if (null != out) out.close();
            } catch (IOException e) {
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1, writing only the bytes actually read in
        // each pass.
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * 获取设备序列号
     *
     * @return
     */
    public static String getDeviceSN() {
        // Returns whatever the platform exposes as Build.SERIAL, which can be Build.UNKNOWN
        // depending on OS level and app permissions.
        String serialnumber = Build.SERIAL;//序列号
        return serialnumber;
    }

    /**
     * 下载文件
     *
     * @param url
     */
    public static void loadFileFromServer(final Context mcontext, String url) {
        // Tagging the request with the context lets OkGo cancel all requests made with that tag.
        GetRequest<File> getRequest = OkGo.<File>get(url).tag(mcontext);
        // Saves into a fixed subfolder of the public Pictures directory. The millisecond timestamp
        // in the name stops repeated saves from overwriting each other, and the extension is
        // always .jpg whatever the content.
        FileCallback fileCallback = new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "LinAn", "linan-" + System.currentTimeMillis() + ".jpg") {
            @Override
            public void onSuccess(Response<File> response) {
                CommenUtil.showToastShort(App.instance.getString(R.string.prompt_image_save));
                try {
                    //保存完成，需要扫描下系统，不然相册里面找不到
                    App.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(response.body())));
                } catch (Exception ex) {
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
        };
        getRequest.execute(fileCallback);
    }

    /**
     * 下载文件
     *
     * @param url
     */
    public static void loadApkFromServer(final Context mcontext, String url) {
        // The dialog is shown before the request starts, with no description until the first
        // progress report that has a known size.
        CommenUtil.showLoadingProgress(mcontext, App.instance.getString(R.string.dialog_download_ing), null);
        GetRequest<File> getRequest = OkGo.<File>get(url).tag(mcontext);
        // The APK goes into the same Pictures subfolder as saved images, under an .apk name.
        FileCallback fileCallback = new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "LinAn", "linan-" + System.currentTimeMillis() + ".apk") {
            @Override
            public void onSuccess(Response<File> response) {
                // The dialog is dismissed before the installer starts so that it does not stay
                // over it.
                CommenUtil.dismissLoading();
                //保存完成后安装
                installApp(mcontext, response.body());
                Log.d("qtest", "图片保存成功地址：" + response.body().getAbsolutePath());
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                CommenUtil.dismissLoading();
                CommenUtil.showToastShort(App.instance.getString(R.string.dialog_download_error));
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // totalSize is not positive when the server sends no length. Updates are then
                // skipped and the dialog keeps its first text.
                if (progress.totalSize > 0) {
                    // Each report calls showLoadingProgress, which only refreshes the text while
                    // mcontext owns the dialog. If another screen has taken the dialog meanwhile,
                    // this call replaces it with a new progress dialog for mcontext.
                    CommenUtil.showLoadingProgress(mcontext, App.instance.getString(R.string.dialog_download_ing), App.instance.getString(R.string.faceback_submit_progress, progress.currentSize, progress.totalSize));
                }
            }
        };
        getRequest.execute(fileCallback);
    }


    private static void installApp(Context mcontext, File file) {
        // ACTION_VIEW with the APK MIME type set below opens the system package installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("name", "");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = null;
        String packageName = mcontext.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mcontext, packageName + ".fileprovider", file);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mcontext, packageName + ".fileprovider", file);
        } else {
            // Before Android 7 a plain file URI can be handed to the installer.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(intent);
    }

    private static String buildTransaction(String transaction) {
        // Appends the current millisecond clock to the given tag, so "img" becomes "img" followed
        // by that number; a null tag gives the number alone.
        return (transaction == null) ? String.valueOf(System.currentTimeMillis()) : transaction + System.currentTimeMillis();
    }


    /**
     * 设置webview的参数
     *
     * @param webSetting
     */
    public static void setWebviewSetting(WebSettings webSetting) {
        // Sets up the SDK's WebSettings for pages laid out at their own viewport width and scaled
        // to fit the screen.
        webSetting.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media autoplay without a tap; this call exists only from API 17, hence the
            // guard.
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webSetting.setBlockNetworkLoads(false);
        webSetting.setAllowContentAccess(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File-URL pages may not read content from other origins, while file access itself
            // stays on below.
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        //支持缩放，默认为true。
        webSetting.setSupportZoom(true);
        webSetting.setAllowFileAccess(true);
        // Lets scripts call window.open without a user gesture.
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
    }

    /**
     * 获取版本信息
     *
     * @param mContext
     * @return
     */
    public static String getVersionName(Context mContext) {
        // Returns an empty string when the package is not found. versionName can itself be null if
        // the manifest sets none.
        String version = "";
        try {
            PackageInfo pkg = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = pkg.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * 检测指定的Activity是否被启动
     *
     * @param mContext
     * @param clazz
     */
    public static boolean isLaunchedActivity(Context mContext, Class<?> clazz) {
        boolean isActive = false;
        // First resolves the class to a component; if no activity matches, the method returns
        // false without looking at tasks.
        Intent intent = new Intent(mContext, clazz);
        ComponentName cmpName = intent.resolveActivity(mContext.getPackageManager());
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Checks at most 10 tasks and matches only each task's base activity, so an activity
            // that is not the root of a task is not counted. From Android 5 getRunningTasks
            // returns only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    isActive = true;
                    break;
                }
            }
        }
        return isActive;
    }

    /**
     * These fields hold the most recent share request, including the screen's Context, until the
     * next doShareWithDesk call overwrites them.
     */
    public static Context chache_mContext;
    public static boolean chache_withPanel;
    public static SHARE_MEDIA chache_platform;
    public static String chache_platformKeyword;
    public static int chache_shareType;
    public static String chache_text;
    public static String chache_title;
    public static String chache_description;
    public static String chache_webUrl;
    public static String chache_shareImg;
    public static String chache_thumbImg;
    public static ShareBoardlistener chache_shareBoardListener;

    /**
     * 分享
     *
     * @param mContext 上下文
     */
    public static void doShareWithDesk(Context mContext, boolean withPanel, SHARE_MEDIA platform, String platformKeyword, int shareType, String text, String title, String description, String webUrl, String shareImg, String thumbImg, ShareBoardlistener shareBoardListener) {
        // Everything is cached before the permission check so the request survives the early
        // return below.
        chache_mContext = mContext;
        chache_withPanel = withPanel;
        chache_platform = platform;
        chache_platformKeyword = platformKeyword;
        chache_shareType = shareType;
        chache_text = text;
        chache_title = title;
        chache_description = description;
        chache_webUrl = webUrl;
        chache_shareImg = shareImg;
        chache_thumbImg = thumbImg;
        chache_shareBoardListener = shareBoardListener;
        //申请权限
        String[] permissionArr = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!checkPermissionAllGranted(permissionArr)) {
            // 如果没有写sd卡权限
            ActivityCompat.requestPermissions((Activity) mContext, permissionArr, 1006);
            return;
        }
        // A keyword equal to the save-image label (the same string resource the custom button
        // below uses) downloads shareImg instead of sharing it.
        if (null != chache_platformKeyword && chache_platformKeyword.equals(App.instance.getResources().getString(R.string.webview_image_save))) {
            loadFileFromServer(chache_mContext, chache_shareImg);
            return;
        }
        ShareAction shareAction = new ShareAction((Activity) chache_mContext);
        // Limits the board to WeChat, WeChat Moments, QQ, Qzone, Sina Weibo and SMS, in that
        // order.
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d("qtest", "onStart," + "share_media=" + share_media.getName());
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                showToastShort(App.instance.getResources().getString(R.string.share_success));
                Log.d("qtest", "onResult," + "share_media=" + share_media.getName());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // The try catches the exception thrown when share_media or throwable is null, so a
                // failed share can never crash here.
                try {
                    Log.d("qtest", "onError," + "share_media=" + share_media.getName() + "----msg=" + throwable.getMessage());
                    showToastShort(App.instance.getResources().getString(R.string.share_fail) + throwable.getMessage());
                } catch (Exception ex) {

                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.d("qtest", "onCancel," + "share_media=" + share_media.getName());
                showToastShort(App.instance.getResources().getString(R.string.share_cancel));
            }
        });
        // The extra save-image button is added only together with a board click listener, which
        // receives taps on the board's items.
        if (null != shareBoardListener) {
            shareAction.setShareboardclickCallback(shareBoardListener);
            shareAction.addButton(App.instance.getResources().getString(R.string.webview_image_save), App.instance.getResources().getString(R.string.webview_image_save), "umeng_icon_image_save", "umeng_icon_image_save");
        }
        // shareType 0 shares text, 1 shares an image and 3 shares a web link. Any other value
        // attaches no content.
        switch (shareType) {
            case 0:
                //分享文字
                shareAction.withText(chache_text);
                break;
            case 1:
                //图片
                UMImage image = new UMImage(chache_mContext, chache_thumbImg);
                image.compressStyle = UMImage.CompressStyle.SCALE; // 压缩方式
                UMImage thumb_image = new UMImage(chache_mContext, chache_shareImg);
                thumb_image.compressStyle = UMImage.CompressStyle.SCALE; // 压缩方式
                thumb_image.setThumb(image);//缩略图
                shareAction.withMedia(thumb_image);
                if (!TextUtils.isEmpty(chache_text)) {
                    shareAction.withText(chache_text);
                }
                break;
            case 3:
                //链接
                UMImage share_logo = new UMImage(chache_mContext, chache_thumbImg);
                share_logo.compressStyle = UMImage.CompressStyle.SCALE; // 压缩方式
                UMWeb umWeb = new UMWeb(chache_webUrl);        //链接地址
                // An empty title or description falls back to the app name.
                umWeb.setTitle(TextUtils.isEmpty(chache_title) ? App.instance.getResources().getString(R.string.app_name) : chache_title);                      //标题
                umWeb.setThumb(share_logo);
                umWeb.setDescription(TextUtils.isEmpty(chache_description) ? App.instance.getResources().getString(R.string.app_name) : chache_description);                   //描述
                shareAction.withMedia(umWeb);

                break;
        }

        // Without the panel, the share goes straight to the given platform. With the panel, the
        // user picks a platform on the board, and the platform argument is not used.
        if (!withPanel) {
            shareAction.setPlatform(platform);
            shareAction.share();
        } else {
            // Styles the board: items have no background shape, the title and indicator are
            // hidden, and text, background and cancel-button colors come from resources.
            ShareBoardConfig config = new ShareBoardConfig();
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
            config.setTitleVisibility(false);
            config.setMenuItemTextColor(App.instance.getResources().getColor(R.color.dialog_title));
            config.setShareboardBackgroundColor(App.instance.getResources().getColor(R.color.faceback_et_bg));
            config.setCancelButtonBackground(App.instance.getResources().getColor(R.color.faceback_submit_tv));
            config.setCancelButtonTextColor(App.instance.getResources().getColor(R.color.main_tab_normal));
            config.setIndicatorVisibility(false);
            shareAction.open(config);
        }
    }
}
