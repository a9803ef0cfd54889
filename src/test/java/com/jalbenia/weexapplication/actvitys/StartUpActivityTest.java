/*
 * Exercises StartUpActivity's agreement flow under Robolectric, using the "agreen" and "guide"
 * entries of the "agreement" preferences, each compared with the current version name. With no
 * stored agreement, a dialog loads Configs.WEBVIEW_URL_DIALOG in a WebView. Agreeing stores the
 * version and routes at once, declining shows a prompt that reopens the dialog, and other links go
 * to CommonWebActivity. With the agreement already stored for this version, no dialog appears and
 * routing waits three seconds. Routing picks GuideActivity unless "guide" already holds the
 * version, in which case it picks MainActivity.
 */
package com.jalbenia.weexapplication.actvitys;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.MainActivity;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.utils.CommenUtil;
import com.jalbenia.weexapplication.utils.PreferenceUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.jalbenia.weexapplication.TestSupport.nextStarted;
import static com.jalbenia.weexapplication.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    /**
     * The same version name the activity stores, so values preloaded with it count as current.
     */
    private String version() {
        return CommenUtil.getVersionName(App.instance);
    }

    @Test
    public void firstStartAgreeStoresVersionAndOpensGuideAtOnce() {
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Configs.WEBVIEW_URL_DIALOG, ((WebView) dialog.findViewById(R.id.wv)).getUrl());

        // tv_yes both dismisses the dialog and routes; with "guide" unset, the route is
        // GuideActivity.
        dialog.findViewById(R.id.tv_yes).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(version(), PreferenceUtil.readString(activity, "agreement", "agreen"));
        assertEquals(GuideActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeOpensMainWhenGuideSeenForThisVersion() {
        // Marking the guide as seen for this version turns the same agree click into a route to
        // MainActivity.
        PreferenceUtil.write(App.instance, "agreement", "guide", version());
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void declineShowsPromptWhoseButtonReopensAgreement() {
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        agreement.findViewById(R.id.tv_no).performClick();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(agreement.isShowing());
        assertEquals(activity.getString(R.string.dialog_agreemnet_prompt), shadowOf(prompt).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The reopened dialog is checked only after idling the main looper, so work posted by the
        // prompt's button has run.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog reopened = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(prompt.isShowing());
        assertTrue(reopened.isShowing());
        assertTrue(reopened.findViewById(R.id.wv) != null);
    }

    @Test
    public void otherLinkInAgreementOpensCommonWebActivity() {
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        WebView wv = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wv);

        // The dialog's own URL stays in the WebView (false), while any other URL is intercepted
        // (true) and opened in CommonWebActivity with the URL as the "tagUrl" extra.
        assertFalse(wv.getWebViewClient().shouldOverrideUrlLoading(wv, Configs.WEBVIEW_URL_DIALOG));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(wv.getWebViewClient().shouldOverrideUrlLoading(wv, "http://localhost/privacy.html"));
        android.content.Intent intent = nextStarted(activity);
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/privacy.html", intent.getStringExtra("tagUrl"));
    }

    @Test
    public void laterStartSkipsDialogAndRoutesAfterThreeSeconds() {
        PreferenceUtil.write(App.instance, "agreement", "agreen", version());
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 2900 ms starts nothing; 100 ms more, 3000 in total, starts GuideActivity because "guide"
        // is unset.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(GuideActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }
}
