/*
 * Drives CommonWebActivity under Robolectric through the hooks a page would trigger: page load and
 * SSL callbacks, the JavaScript bridge, long-pressed images, file inputs and fullscreen video.
 * Each test opens the activity with a fixed title and page URL, then calls the web view's clients
 * or the activity's permission and result handlers directly. It checks dialogs, toasts, started
 * intents and view state. The Server rule runs a local server per test, and the image tests
 * download from its folder.
 */
package com.jalbenia.weexapplication.actvitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.TestSupport;
import com.jalbenia.weexapplication.WebTestSupport;
import com.jalbenia.weexapplication.constants.Configs;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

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
import static com.jalbenia.weexapplication.WebTestSupport.accept;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
    /**
     * The permissions the file input asks for, in the order its grant results are given; STORAGE
     * is the pair the image save asks for.
     */
    private static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    /**
     * setup() runs the lifecycle through resume, so the page load has begun and the loading dialog
     * is up when this returns.
     */
    private static CommonWebActivity open() {
        Intent intent = new Intent(App.instance, CommonWebActivity.class)
                .putExtra("title", "资讯").putExtra("tagUrl", "http://localhost/news.html");
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.wv);
    }

    private static Intent picker(Activity activity) {
        // The activity starts a chooser for result; the picker intent is the one wrapped in its
        // EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsTheTitleAndLoadsThePageUnderTheLoadingDialog() {
        CommonWebActivity activity = open();
        assertEquals("资讯", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("http://localhost/news.html", web(activity).getUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Reporting the finished page closes the loading dialog.
        web(activity).getWebViewClient().onPageFinished(web(activity), "http://localhost/news.html");
        assertFalse(loading.isShowing());

        CommonWebActivity ssl = open();
        boolean[] cancelled = {false};
        // An SSL error must cancel the load and close the loading dialog; proceed is left empty so
        // only a cancel is recorded, and the error itself is passed as null.
        web(ssl).getWebViewClient().onReceivedSslError(web(ssl), new SslErrorHandler() {
            @Override
            public void proceed() {
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backIconAndPageScriptClose() throws Exception {
        CommonWebActivity activity = open();
        Dialog loading = ShadowDialog.getLatestDialog();
        // img_title_scan acts as the back icon on this screen and finishes the activity.
        activity.findViewById(R.id.img_title_scan).performClick();
        assertTrue(activity.isFinishing());

        CommonWebActivity scripted = open();
        // Opening a second screen closes the first screen's loading dialog and shows a new one.
        assertFalse(loading.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The page reaches native code through the JavaScript interface registered under the name
        // android; calling callNativePop by reflection does what a page script would do.
        Object bridge = shadowOf((android.webkit.WebView) web(scripted).getView()).getJavascriptInterface("android");
        bridge.getClass().getMethod("callNativePop").invoke(bridge);
        assertTrue(scripted.isFinishing());
    }

    @Test
    public void longPressedImageIsSavedFromTheBoardAfterTheStorageGrant() throws Exception {
        // The server serves its folder under files/, so photo.png is reachable at url_host +
        // files/photo.png.
        Files.write(server.file("photo.png").toPath(), "photo".getBytes());
        CommonWebActivity activity = open();
        WebTestSupport.pressImage(web(activity), Configs.url_host + "files/photo.png");
        // Without storage permission the long click returns false and asks for it with request
        // code 1006.
        assertFalse(activity.onLongClick(web(activity)));
        assertEquals(1006, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(App.instance).grantPermissions(STORAGE);
        // The grant is made both in the shadow app and in the result array, where 0 equals
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1006, STORAGE, new int[]{0, 0});
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(board).getItems();
        // The board lists seven items, with the save action last at index 6.
        assertEquals(7, items.length);
        assertEquals("保存图片", items[6].toString());

        shadowOf(board).clickOnItem(6);
        // The download runs off the main thread, so the toast only appears once waitFor has idled
        // the looper.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.prompt_image_save), ShadowToast.getTextOfLatestToast());
        // The image lands in a LinAn folder under the public pictures folder, and its bytes must
        // equal the served file.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LinAn").listFiles();
        assertArrayEquals("photo".getBytes(), Files.readAllBytes(saved[0].toPath()));

        // Item 0 on the same board shares the image; in this environment it ends in a toast that
        // starts with the share_fail text.
        activity.onLongClick(web(activity));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.share_fail)));
    }

    @Test
    public void savingAMissingImageShowsTheError() throws Exception {
        // With storage granted beforehand, the long click goes straight to the board.
        shadowOf(App.instance).grantPermissions(STORAGE);
        CommonWebActivity activity = open();
        // none.png is not in the server's folder, so the download fails and the save error toast
        // is shown.
        WebTestSupport.pressImage(web(activity), Configs.url_host + "files/none.png");
        activity.onLongClick(web(activity));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.prompt_image_save_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileInputOffersCameraAndPickerAndAnswersThePage() throws Exception {
        // The FileProvider must find the camera's output file under external storage, so the
        // folders are laid out as on a device.
        TestSupport.deviceExternalStorage();
        WebTestSupport.installCamera();
        CommonWebActivity activity = open();
        List<Object> answers = new ArrayList<>();
        // Records each answer the activity gives the page: the first Uri, or the string "null"
        // when it answers with null.
        ValueCallback<Uri[]> page = value -> answers.add(value == null ? "null" : value[0]);
        WebView view = web(activity);
        WebChromeClient chrome = view.getWebChromeClient();
        chrome.onShowFileChooser(view, page, accept("image/*"));
        assertEquals(1004, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Denying all three permissions (-1 equals PERMISSION_DENIED) answers the page with null.
        activity.onRequestPermissionsResult(1004, ALL, new int[]{-1, -1, -1});
        assertEquals("null", answers.get(0));

        chrome.onShowFileChooser(view, page, accept("application/pdf"));
        // After the grant a non-image accept type starts a picker whose type is that accept type.
        shadowOf(App.instance).grantPermissions(ALL);
        activity.onRequestPermissionsResult(1004, ALL, new int[]{0, 0, 0});
        assertEquals("application/pdf", picker(activity).getType());
        chrome.onShowFileChooser(view, page, accept(""));
        assertEquals("*/*", picker(activity).getType());
        chrome.onShowFileChooser(view, page, accept("image/png", "image/jpeg"));
        Intent pick = picker(activity);
        assertEquals("*/*", pick.getType());
        assertArrayEquals(new String[]{"image/png", "image/jpeg"}, pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        // An image type starts a chooser for result with request code 129 that wraps the image
        // picker and offers the installed camera as its one initial intent.
        chrome.onShowFileChooser(view, page, accept("image/*"));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(129, chooser.requestCode);
        pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        Parcelable[] cameras = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, cameras.length);
        // The camera writes to a content Uri from the app's FileProvider, whose authority is the
        // package name followed by .fileprovider.
        Uri output = ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(App.instance.getPackageName() + ".fileprovider", output.getAuthority());

        // An OK result with no data is taken as a camera shot, so the page gets the camera output
        // Uri.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertEquals(output, answers.get(1));

        chrome.onShowFileChooser(view, page, accept("image/*"));
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // An OK result that carries data is a picked file, and its Uri is passed to the page
        // unchanged.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), answers.get(2));
    }

    @Test
    public void fullscreenVideoSwapsTheWebForTheVideoFrameInLandscapeAndBack() {
        CommonWebActivity activity = open();
        View video = new View(activity);
        // The custom view callback does nothing here; showing the view hides the web layout, puts
        // the video into fl_video_full and turns the screen to landscape.
        web(activity).getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(View.GONE, activity.findViewById(R.id.ll_webview).getVisibility());
        FrameLayout full = activity.findViewById(R.id.fl_video_full);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(video, full.getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Hiding reverses each step: the web layout returns, the frame is emptied and hidden, and
        // the orientation goes back to portrait.
        web(activity).getWebChromeClient().onHideCustomView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_webview).getVisibility());
        assertEquals(View.GONE, full.getVisibility());
        assertEquals(0, full.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
