package com.jalbenia.weexapplication.moudle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.CommonWeexActivity;
import com.jalbenia.weexapplication.MainActivity;
import com.jalbenia.weexapplication.NavigationHelper;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.TestSupport;
import com.jalbenia.weexapplication.actvitys.CommonWebActivity;
import com.jalbenia.weexapplication.actvitys.FaceBackActivity;
import com.jalbenia.weexapplication.actvitys.PunchActivity;
import com.jalbenia.weexapplication.components.MyVideo;
import com.jalbenia.weexapplication.components.NewsWebView;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.dialogs.LoadingDialog;
import com.jalbenia.weexapplication.dialogs.LoadingProgressDialog;
import com.jalbenia.weexapplication.fragment.WeexPageFragment;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.jalbenia.weexapplication.TestSupport.nextStarted;
import static com.jalbenia.weexapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    private static CommonWeexActivity page(Intent intent) {
        return Robolectric.buildActivity(CommonWeexActivity.class, intent).setup().get();
    }

    private static CommonWeexActivity page(String url) {
        return page(new Intent(App.instance, CommonWeexActivity.class).putExtra("url", url));
    }

    private static Object module(String name, Activity activity) {
        return WXSDKEngine.createModule(name, ((CommonWeexActivity) activity).mWXSDKInstance);
    }

    @Test
    public void appRegistersEveryModuleAndComponentUnderItsName() {
        CommonWeexActivity activity = page(Configs.url_base + "a.js");
        WXSDKInstance instance = activity.mWXSDKInstance;
        Object[][] modules = {{"navigator", WXBLNavigatorModule.class}, {"loading", WXBLLoadingModule.class},
                {"share", WXBLWechatShareModule.class}, {"resource", WXBLResourceModule.class},
                {"feedback", WXBLFeedbackModule.class}, {"punch", WXBLPunchModule.class},
                {"cache", WXBLCacheModule.class}, {"camera", WXBLCameraModule.class}};
        for (Object[] m : modules) {
            org.apache.weex.common.WXModule module = WXSDKEngine.createModule((String) m[0], instance);
            assertSame(m[1], module.getClass());
            assertSame(instance, module.mWXSDKInstance);
        }
        assertSame(NewsWebView.class, WXSDKEngine.createComponent("web", instance, null).getClass());
        assertSame(App.instance.newsWebView.getHostView().getParent(), instance.getRootView());
        assertSame(MyVideo.class, WXSDKEngine.createComponent("video", instance, null).getClass());
    }

    @Test
    public void pageRendersItsUrlUnderTheTitleBarUnlessNoTitle() {
        CommonWeexActivity activity = page(Configs.url_base + "a.js");
        assertEquals(Configs.url_base + "a.js", activity.mWXSDKInstance.getBundleUrl());
        assertSame(activity.mWXSDKInstance.getRootView(), activity.ll_webview.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_title).getVisibility());

        CommonWeexActivity bare = page(new Intent(App.instance, CommonWeexActivity.class).putExtra("url", "x").putExtra("notitle", true));
        assertEquals(View.GONE, bare.findViewById(R.id.layout_title).getVisibility());
    }

    @Test
    public void navigatorPushesPopsAndSetsTitle() {
        CommonWeexActivity first = page(Configs.url_base + "a.js");
        ((WXBLNavigatorModule) module("navigator", first)).push("{\"url\":\"" + Configs.url_base + "b.js\"}");
        Intent pushed = nextStarted(first);
        assertEquals(Configs.url_base + "b.js", pushed.getStringExtra("url"));
        CommonWeexActivity second = page(pushed);
        assertSame(first.mWXSDKInstance, second.mWXSDKInstance.getParentInstance());

        WXBLNavigatorModule navigator = (WXBLNavigatorModule) module("navigator", second);
        navigator.setTitle("{\"title\":\"活动详情\"}");
        assertEquals("活动详情", ((TextView) second.findViewById(R.id.title)).getText().toString());

        navigator.popTwice("{}");
        assertTrue(second.isFinishing());
        assertTrue(first.isFinishing());

        CommonWeexActivity third = page("c");
        ((WXBLNavigatorModule) module("navigator", third)).pop("{}");
        assertTrue(third.isFinishing());

        List<Object> answers = new ArrayList<>();
        navigator.getVersionCode(answers::add);
        assertEquals("1.0", answers.get(0));
    }

    @Test
    public void loadApkWithStoragePermissionDownloadsAndOpensTheInstaller() throws Exception {
        Files.write(server.file("app.apk").toPath(), new byte[4096]);
        TestSupport.deviceExternalStorage();
        shadowOf(App.instance).grantPermissions(STORAGE);
        CommonWeexActivity activity = page("a");
        ((WXBLNavigatorModule) module("navigator", activity)).loadApk(Configs.url_host + "files/app.apk");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingProgressDialog);

        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent install = shadow.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(App.instance.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().contains("LinAn"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loadApkWithoutPermissionAsksAndMainActivityDownloadsOnGrant() throws Exception {
        Files.write(server.file("app.apk").toPath(), new byte[1024]);
        TestSupport.deviceExternalStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        WXSDKInstance tab = ((WeexPageFragment) NavigationHelper.getFragment("首页")).mWXSDKInstance;
        ((WXBLNavigatorModule) WXSDKEngine.createModule("navigator", tab)).loadApk(Configs.url_host + "files/app.apk");
        assertEquals(1005, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Configs.url_host + "files/app.apk", App.instance.apkUrl);
        nextStarted(main); // the permission request, so that the wait below is for the installer

        shadowOf(App.instance).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(1005, STORAGE, new int[]{0, 0});
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        controller.pause().stop().destroy();
    }

    @Test
    public void failedApkDownloadShowsError() throws Exception {
        shadowOf(App.instance).grantPermissions(STORAGE);
        CommonWeexActivity activity = page("a");
        ((WXBLNavigatorModule) module("navigator", activity)).loadApk(Configs.url_host + "files/missing.apk");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.dialog_download_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loadingOpensAndClosesTheLoadingDialog() {
        CommonWeexActivity activity = page("a");
        WXBLLoadingModule loading = (WXBLLoadingModule) module("loading", activity);
        loading.open();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
        loading.close();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackPunchAndResourceOpenTheirScreens() {
        CommonWeexActivity activity = page("a");
        ((WXBLFeedbackModule) module("feedback", activity)).pushViewController();
        assertEquals(FaceBackActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        ((WXBLPunchModule) module("punch", activity)).goToPunch("7", "42", "120.7", "31.2");
        Intent punch = nextStarted(activity);
        assertEquals(PunchActivity.class.getName(), punch.getComponent().getClassName());
        assertEquals("7", punch.getStringExtra("activityId"));
        assertEquals("42", punch.getStringExtra("userId"));
        assertEquals("120.7", punch.getStringExtra("lng"));
        assertEquals("31.2", punch.getStringExtra("lat"));

        ((WXBLResourceModule) module("resource", activity)).pushResourceVC("{\"title\":\"资讯\",\"url\":\"http://localhost/n.html\"}");
        Intent web = nextStarted(activity);
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("资讯", web.getStringExtra("title"));
        assertEquals("http://localhost/n.html", web.getStringExtra("tagUrl"));
    }

    @Test
    public void cacheAnswersItsSizeAndClearingMakesItSmaller() throws Exception {
        CommonWeexActivity activity = page("a");
        WXBLCacheModule cache = (WXBLCacheModule) module("cache", activity);
        File dir = new File(App.instance.getCacheDir(), "pages");
        dir.mkdirs();
        Files.write(new File(dir, "page.js").toPath(), new byte[5 * 1024]);
        List<Object> answers = new ArrayList<>();
        cache.getCacheSize(answers::add);
        cache.clearCache();
        cache.getCacheSize(answers::add);
        assertEquals("5.00KB", answers.get(0));
        assertEquals("0.00KB", answers.get(1));
        cache.getDeviceId(answers::add);
        assertEquals(3, answers.size());
    }

    @Test
    public void cameraStartsThePickerForRequestCodeFour() {
        CommonWeexActivity activity = page("a");
        WXBLCameraModule camera = (WXBLCameraModule) module("camera", activity);
        camera.openCamera();
        ShadowActivity.IntentForResult take = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, take.requestCode);
        assertEquals(ImageGridActivity.class.getName(), take.intent.getComponent().getClassName());
        assertTrue(take.intent.getBooleanExtra("TAKE", false));
        assertTrue(ImagePicker.getInstance().isCrop());

        camera.openPhotolist();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, pick.requestCode);
        assertFalse(pick.intent.getBooleanExtra("TAKE", false));
        assertFalse(ImagePicker.getInstance().isMultiMode());
        assertFalse(ImagePicker.getInstance().isShowCamera());
    }
}
