/*
 * Boots the app's launcher activity under Robolectric against a local AppServer listening on the
 * port of Configs.url_host, then prints the application class, the activity class and the shown
 * texts of its window and of a showing dialog. The server is created before the activity so the
 * screen's first requests can reach it, and the finally block stops it even when startup throws.
 */
package com.jalbenia.weexapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbenia.weexapplication.constants.Configs;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;

import appserver.AppServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric, with the stand-in server on this machine,
 * and prints the screen it reaches. Run by the README's start command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The port is taken from the configured host URL so the app's requests land on this
        // server, which serves files from target/server-files.
        AppServer server = new AppServer(URI.create(Configs.url_host).getPort(), new File("target/server-files"));
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            // The launcher is resolved through the package manager as Android would pick it, so no
            // activity class is named here; getLaunchIntentForPackage returns null when the
            // manifest has no launcher, and the next line then throws.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Idling runs work posted to the main looper, such as handled server answers, before
            // the screen is read.
            shadowOf(getMainLooper()).idle();
            System.out.println("application: " + app.getClass().getName());
            System.out.println("activity: " + activity.getClass().getName());
            System.out.println("texts: " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
            // Only the latest dialog is checked, so an older dialog still open is not printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // The web page URL is added only when the dialog holds a view with id wv.
                System.out.println("dialog: " + dialog.getClass().getName() + " texts: "
                        + texts(dialog.getWindow().getDecorView(), new StringBuilder())
                        + (dialog.findViewById(R.id.wv) != null ? " web page: " + ((WebView) dialog.findViewById(R.id.wv)).getUrl() : ""));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first, checking a view before its children, and appends the text of
     * each shown, non-empty TextView as [text] followed by a space; for example a bar holding a
     * title A and then a button B gives "[A] [B] ". The same builder is returned so the caller can
     * print it directly.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
