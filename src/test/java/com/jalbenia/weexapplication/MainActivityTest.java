/*
 * Robolectric tests of MainActivity: the tab bar, search, scanning, and saving a scan's images. A
 * rule starts TestSupport.Server for each test, and files it provides are what scanned image URLs
 * download. Each test builds the activity through start(), acts on its views or feeds it
 * permission answers and results, then checks the started intents, toasts, dialogs or saved files;
 * tearDown destroys the activity afterwards.
 */
package com.jalbenia.weexapplication;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.dialogs.CommonDialog;
import com.jalbenia.weexapplication.fragment.WeexPageFragment;
import com.google.zxing.client.android.CaptureActivity2;

import org.junit.After;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static com.jalbenia.weexapplication.TestSupport.nextStarted;
import static com.jalbenia.weexapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are granted together and answered as one request, code 1003, when the user saves
     * images.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public TestSupport.Server server = new TestSupport.Server();
    /**
     * Kept so that tearDown can drive the same activity to destroy.
     */
    private ActivityController<MainActivity> controller;

    /**
     * setup() runs create, start, resume and visible before returning the activity.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        // The null check covers a test that fails before start() is called.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Reads, through the Robolectric shadow, the resource id the tab's icon drawable was created
     * from.
     */
    private static int iconOf(TabLayout.Tab tab) {
        return shadowOf(((ImageView) tab.getCustomView().findViewById(R.id.tab_image)).getDrawable()).getCreatedFromResId();
    }

    private static int colorOf(TabLayout.Tab tab) {
        return ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).getCurrentTextColor();
    }

    /**
     * Relies on the adapter's getItem returning the fragment being shown, then reads the bundle
     * URL that WeexPageFragment gave it.
     */
    private static String pageOf(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Fragment fragment = ((MainActivity.SectionsPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return ((WeexPageFragment) fragment).mWXSDKInstance.getBundleUrl();
    }

    @Test
    public void tabsSwapIconsColoursPagesAndTitleBar() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.main_tab_bottom);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"首页", "预约", "场馆", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        }
        int focus = activity.getResources().getColor(R.color.main_tab_focus);
        int normal = activity.getResources().getColor(R.color.main_tab_normal);
        // At start the first tab has focus and the others show their normal icons.
        assertEquals(R.mipmap.icon_main_tab_index_focus, iconOf(tabs.getTabAt(0)));
        assertEquals(R.mipmap.icon_main_tab_activity_normal, iconOf(tabs.getTabAt(1)));
        assertEquals(Configs.url_base + Configs.url_index, pageOf(activity));

        tabs.getTabAt(1).select();
        // Idling the main looper runs the tab and page changes that were posted, before anything
        // is asserted.
        shadowOf(getMainLooper()).idle();
        assertEquals(R.mipmap.icon_main_tab_index_normal, iconOf(tabs.getTabAt(0)));
        assertEquals(normal, colorOf(tabs.getTabAt(0)));
        assertEquals(R.mipmap.icon_main_tab_activity_focus, iconOf(tabs.getTabAt(1)));
        assertEquals(focus, colorOf(tabs.getTabAt(1)));
        assertEquals(Configs.url_base + Configs.url_activity, pageOf(activity));
        // The title follows the selected tab; here the logo and scan button hide and the search
        // button shows.
        assertEquals("预约", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_title_scan).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_title_search).getVisibility());

        tabs.getTabAt(3).select();
        shadowOf(getMainLooper()).idle();
        // The fourth tab hides the whole title bar.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_title).getVisibility());
        assertEquals(Configs.url_base + Configs.url_mine, pageOf(activity));

        tabs.getTabAt(0).select();
        shadowOf(getMainLooper()).idle();
        // Returning to the first tab restores the bar, the logo and the scan button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_title_scan).getVisibility());
    }

    @Test
    public void searchOpensTheSearchPageForTheCurrentTabWithoutTitle() {
        MainActivity activity = start();
        ((TabLayout) activity.findViewById(R.id.main_tab_bottom)).getTabAt(2).select();
        // Tab index 2 is selected before search is clicked.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.img_title_search).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(CommonWeexActivity.class.getName(), intent.getComponent().getClassName());
        // The current tab index is appended to the search address, giving "search.js?tab=2" after
        // url_base.
        assertEquals(Configs.url_base + Configs.url_search + 2, intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("notitle", false));
    }

    /**
     * Clicks scan, takes the scanner intent it started and answers it with the code under the
     * extra "CaptureIsbn". The camera must already be granted so that the click starts the scanner
     * directly.
     */
    private static void scanned(MainActivity activity, String code) {
        activity.findViewById(R.id.img_title_scan).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", code));
    }

    @Test
    public void scanStartsTheScannerAtOnceWithCameraOrAfterTheGrant() {
        MainActivity activity = start();
        activity.findViewById(R.id.img_title_scan).performClick();
        // Without the camera permission, the click asks for it with request code 1002 instead of
        // starting the scanner.
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA);
        // Delivering the grant for 1002 starts the scanner, with request code 2.
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult granted = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, granted.requestCode);
        assertEquals(CaptureActivity2.class.getName(), granted.intent.getComponent().getClassName());

        // Once the permission is held, a click starts the scanner at once.
        activity.findViewById(R.id.img_title_scan).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void invalidScansToastAndAPlainOneOpensItsDetailPage() {
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        String invalid = activity.getString(R.string.prompt_scan_invalid);
        // A blank code, text that is not JSON, and JSON with isLinan 0 must each toast that the
        // scan is invalid and start nothing.
        for (String code : new String[]{"", "not json", "{\"isLinan\":0,\"linanId\":\"9\"}"}) {
            // Reset so that each check sees only the toast from this scan.
            ShadowToast.reset();
            scanned(activity, code);
            assertEquals(invalid, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // isLinan 1 with linanId "9" opens the detail page at url_scan + "9".
        scanned(activity, "{\"isLinan\":1,\"linanId\":\"9\"}");
        Intent detail = nextStarted(activity);
        assertEquals(CommonWeexActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Configs.url_base + Configs.url_scan + "9", detail.getStringExtra("url"));
    }

    /**
     * The JSON points imgPath at the test server's "files/scan" and gives the image count in
     * imgLength.
     */
    private static String scanWithImages(int count) {
        return "{\"isLinan\":1,\"linanId\":\"9\",\"imgPath\":\"" + Configs.url_host + "files/scan\",\"imgLength\":" + count + "}";
    }

    @Test
    public void scanWithImagesOffersSavingThemAfterTheStorageGrant() throws Exception {
        // Serves scan1.png to scan3.png, each file holding distinct text so the saved copies can
        // be told apart.
        for (int i = 1; i <= 3; i++) Files.write(server.file("scan" + i + ".png").toPath(), ("png " + i).getBytes());
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        scanned(activity, scanWithImages(3));
        // When a scan has images, a CommonDialog appears instead of the detail page opening.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());

        dialog.findViewById(R.id.tv_save).performClick();
        // Choosing save without storage permission asks for it with code 1003.
        assertEquals(1003, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(App.instance).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1003, STORAGE, new int[]{0, 0});

        // Saved images are expected in the public Pictures directory under "LinAn".
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LinAn");
        // The downloads finish asynchronously, so the test waits for two toasts: the
        // download-started toast and the saved toast.
        waitFor(() -> shadowOf(App.instance).getShownToasts().size() == 2);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.dialog_download_ing)));
        assertEquals(activity.getString(R.string.prompt_image_save), ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        // Compared as a set of contents, because file names and order are not asserted.
        assertEquals(3, saved.length);
        Set<String> contents = new HashSet<>();
        for (File f : saved) contents.add(new String(Files.readAllBytes(f.toPath())));
        assertEquals(new HashSet<>(Arrays.asList("png 1", "png 2", "png 3")), contents);
    }

    @Test
    public void failedImageDownloadsToastAtOnceAndTheLastGivesTheResult() throws Exception {
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA);
        // Storage is granted in advance, so save starts the downloads without asking.
        shadowOf(App.instance).grantPermissions(STORAGE);
        MainActivity activity = start();
        scanned(activity, scanWithImages(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        // No files were written, so both downloads fail; three toasts are expected, and the latest
        // is the save-error message.
        waitFor(() -> shadowOf(App.instance).getShownToasts().size() == 3);
        assertEquals(activity.getString(R.string.prompt_image_save_error), ShadowToast.getTextOfLatestToast());

        scanned(activity, scanWithImages(2));
        // The other action on the same kind of scan opens the detail page for linanId "9".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_other).performClick();
        assertEquals(Configs.url_base + Configs.url_scan + "9", nextStarted(activity).getStringExtra("url"));
    }
}
