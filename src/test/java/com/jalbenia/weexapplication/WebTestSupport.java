/*
 * Builds the objects a web page would supply to the app's web views, so tests can call the views'
 * clients and the activity's handlers directly. These are a hit test result for a long-pressed
 * image, a registered camera activity for the image capture intent, file chooser parameters that
 * vary only in accept types, and a user click on a main frame link.
 */
package com.jalbenia.weexapplication;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Plays the web page's part for the X5 web views: a long-pressed image and a file input. */
public class WebTestSupport {

    /** The X5 view runs on the system web view here; its hit test reports an image. */
    public static void pressImage(WebView view, String imageUrl) {
        // getView() is cast to the platform WebView because shadowOf works on that class; the fake
        // hit test is what the activity's long-click code then reads back.
        shadowOf((android.webkit.WebView) view.getView())
                .setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
    }

    /**
     * Registers one activity that answers ACTION_IMAGE_CAPTURE and also adds it to the package
     * manager, so code that queries for a camera finds it and can start it; the ResolveInfo and
     * the ComponentName name the same package and class.
     */
    public static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(App.instance.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.camera", "com.example.camera.Capture"));
    }

    /**
     * Apart from the accept types, every value is fixed: a single-file open mode, capture off, and
     * a null title, file name hint and intent, so the code under test must build its own picker
     * intent.
     */
    public static WebChromeClient.FileChooserParams accept(final String... types) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                // The varargs array is returned as is: accept("") gives one empty string, and
                // accept() with no arguments gives an empty array.
                return types;
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    /**
     * Describes a user-made GET click on a main frame link to url, not a redirect.
     */
    public static WebResourceRequest click(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                // No request headers are given, so the code under test sees null here.
                return null;
            }
        };
    }
}
