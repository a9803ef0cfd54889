/*
 * Tests the Weex "web" component NewsWebView, whose host is an X5 WebView, inside a
 * CommonWeexActivity that loads news.js from Configs.url_base. The tests cover link handling, and
 * file links that are downloaded to external Pictures/LinAn and then offered to an app through an
 * open-with choice. They also cover the file chooser path with permission request code 1004 and
 * activity request code 129, the long-press image board, fullscreen video in the page frame, and
 * the share module's board.
 */
package com.jalbenia.weexapplication.components;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.CommonWeexActivity;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.TestSupport;
import com.jalbenia.weexapplication.WebTestSupport;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.moudle.WXBLWechatShareModule;
import com.tencent.smtt.sdk.WebView;

import org.apache.weex.WXSDKEngine;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.jalbenia.weexapplication.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsWebViewTest {
    private static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    private CommonWeexActivity page;

    /**
     * Keeps the activity in page for later permission results and view checks, then builds the
     * component and loads news.html before returning its WebView.
     */
    private WebView create() {
        page = Robolectric.buildActivity(CommonWeexActivity.class,
                new Intent(App.instance, CommonWeexActivity.class).putExtra("url", Configs.url_base + "news.js")).setup().get();
        NewsWebView web = (NewsWebView) WXSDKEngine.createComponent("web", page.mWXSDKInstance, null);
        web.src("http://localhost/news.html");
        return web.getHostView();
    }

    /** X5's reader offers the apps that open the file: the one chosen gets it once. */
    private static void openOnceWith(String app) {
        View board = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        board.findViewsWithText(found, app, View.FIND_VIEWS_WITH_TEXT);
        // A text match may sit deep inside a row, so the walk climbs until the view's parent is
        // the ListView and clicks the whole row.
        View row = found.get(0);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.performClick();
        board.findViewsWithText(found, "仅此一次", View.FIND_VIEWS_WITH_TEXT);
        found.get(1).performClick();
    }

    @Test
    public void srcLoadsAndLinksStayInTheViewWhileFileLinksAreDownloadedAndOpened() throws Exception {
        // The bytes written here are the ones later expected in the saved download.
        Files.write(server.file("guide.pdf").toPath(), "pdf".getBytes());
        TestSupport.deviceExternalStorage();
        ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.View");
        // One activity that views application/pdf is registered so the open-with board has an
        // entry for it.
        shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        WebView view = create();
        assertEquals("http://localhost/news.html", view.getUrl());

        // A normal link is intercepted and loaded in the same view, so the URL moves to next.html.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, WebTestSupport.click("http://localhost/next.html")));
        assertEquals("http://localhost/next.html", view.getUrl());

        // A file link is intercepted but not loaded: it is downloaded, the save toast appears and
        // the view stays on next.html.
        String file = Configs.url_host + "files/guide.pdf";
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, WebTestSupport.click(file)));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(page.getString(R.string.prompt_image_save), ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LinAn/guide.pdf");
        assertArrayEquals("pdf".getBytes(), Files.readAllBytes(saved.toPath()));
        assertEquals("http://localhost/next.html", view.getUrl());

        // The opening intent targets the viewer's package and points at the saved file through the
        // app's ".provider" content URI.
        openOnceWith(viewer.getClassName());
        Intent open = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(viewer.getPackageName(), open.getPackage());
        assertEquals("content://" + App.instance.getPackageName() + ".provider/external/Pictures/LinAn/guide.pdf", open.getDataString());
    }

    @Test
    public void fileInputAsksThroughThePageAndTheChooserResultReachesTheComponent() throws Exception {
        TestSupport.deviceExternalStorage();
        WebView view = create();
        List<Object> answers = new ArrayList<>();
        // The callback records the first returned value, or "null" when the chooser yields none.
        view.getWebChromeClient().onShowFileChooser(view, value -> answers.add(value == null ? "null" : value[0]), WebTestSupport.accept("application/pdf"));
        assertEquals(1004, shadowOf(page).getLastRequestedPermission().requestCode);

        shadowOf(App.instance).grantPermissions(ALL);
        page.onRequestPermissionsResult(1004, ALL, new int[]{0, 0, 0});
        // After the grant, the chooser is started for a result with code 129, and its result URI
        // reaches the page's callback.
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(129, chooser.requestCode);
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals(Uri.parse("content://media/7"), answers.get(0));
    }

    @Test
    public void longPressedImageOpensTheBoardAndFullscreenVideoUsesThePageFrame() {
        shadowOf(App.instance).grantPermissions(ALL);
        WebView view = create();
        WebTestSupport.pressImage(view, "http://localhost/photo.png");
        // After an image is long-pressed, the last item of the board is the save entry.
        App.instance.newsWebView.onLongClick(view.getView());
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(page.getString(R.string.webview_image_save), items[items.length - 1].toString());

        View video = new View(page);
        // A custom view hides ll_webview and becomes the only child of fl_video_full; hiding it
        // shows the WebView again and empties the frame.
        view.getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(View.GONE, page.ll_webview.getVisibility());
        assertEquals(video, page.fl_video_full.getChildAt(0));
        view.getWebChromeClient().onHideCustomView();
        assertEquals(View.VISIBLE, page.ll_webview.getVisibility());
        assertEquals(0, page.fl_video_full.getChildCount());
    }

    /** The share module shares the page link, with the image as its thumbnail. */
    @Test
    public void shareModuleSharesThePageLink() {
        shadowOf(App.instance).grantPermissions(ALL);
        create();
        WXBLWechatShareModule share = (WXBLWechatShareModule) WXSDKEngine.createModule("share", page.mWXSDKInstance);
        share.shareAction("标题", "描述", "http://localhost/page.html", "http://localhost/thumb.png", "app");
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Six share targets are offered; the first one's toast ends with the page link itself.
        assertEquals(6, board.getItems().length);
        board.clickOnItem(0);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.endsWith("http://localhost/page.html"));
        assertFalse(toast.contains("thumb"));
    }
}
