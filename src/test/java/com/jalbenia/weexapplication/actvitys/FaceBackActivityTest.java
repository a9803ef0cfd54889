/*
 * Tests FaceBackActivity, a feedback form with a character count and up to three picked images
 * uploaded as they are chosen. Its submit posts the text and image URLs to the local server of the
 * Server rule, and the tests read what it received through getFeedback. Picking is simulated by
 * clicking the add tile and handing ImagePicker's result back to the activity. waitFor lets upload
 * and submit answers be handled on the main looper. The last test calls HttpActionImpl directly to
 * check how bad replies become failures.
 */
package com.jalbenia.weexapplication.actvitys;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.TestSupport;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.dialogs.LoadingProgressDialog;
import com.jalbenia.weexapplication.myhttp.HttpActionImpl;
import com.jalbenia.weexapplication.myhttp.ResponseSimpleListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.jalbenia.weexapplication.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceBackActivityTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    private FaceBackActivity start() {
        // visible() attaches the window so the photo list can be measured and its tiles clicked.
        return Robolectric.buildActivity(FaceBackActivity.class).setup().visible().get();
    }

    private static RecyclerView photos(FaceBackActivity activity) {
        RecyclerView list = activity.findViewById(R.id.lf_photo);
        // The list is measured and laid out at 1080 wide and at most 1920 high so its child views
        // exist before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(FaceBackActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks images through the add tile, then waits until their uploads are shown. */
    private void pick(FaceBackActivity activity, int count) throws Exception {
        // tv_photo shows how many images are held, and the add tile sits right after them, so its
        // index is that count; with 2 images held the tile is child 2.
        int before = Integer.parseInt(text(activity, R.id.tv_photo));
        photos(activity).getChildAt(before).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker's limit is what is left of three; with 2 images held only 1 more may be
        // picked.
        assertEquals(3 - before, ImagePicker.getInstance().getSelectLimit());
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // File names carry the held count and the index, so a later pick does not overwrite an
            // earlier file.
            File image = new File(activity.getCacheDir(), "pick-" + before + "-" + i + ".jpg");
            Files.write(image.toPath(), ("image " + i).getBytes());
            ImageItem item = new ImageItem();
            item.path = image.getAbsolutePath();
            items.add(item);
        }
        // The result uses ImagePicker's own result code and items extra, matching what
        // ImageGridActivity returns.
        shadowOf(activity).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // The count changes only after the uploads finish, so this wait also waits for the server.
        waitFor(() -> text(activity, R.id.tv_photo).equals(String.valueOf(before + count)));
    }

    @Test
    public void typingShowsTheCharacterCount() {
        FaceBackActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_content)).setText("场馆很好");
        // tv_current counts characters, not bytes: four Chinese characters give 4.
        assertEquals("4", text(activity, R.id.tv_current));
    }

    @Test
    public void pickedImagesAreUploadedWithProgressUntilThreeAndCanBeViewedAndDeleted() throws Exception {
        FaceBackActivity activity = start();
        pick(activity, 2);
        // The upload progress dialog was the latest one shown, and it is closed once the uploads
        // finish.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Two images plus the add tile make three items.
        assertEquals(3, photos(activity).getAdapter().getItemCount());

        pick(activity, 1);
        RecyclerView list = photos(activity);
        // At three images the list still has three items, because the add tile is hidden rather
        // than removed.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.iv_img_add).getVisibility());

        // Clicking an image opens a popup window to view it.
        list.getChildAt(0).performClick();
        assertTrue(shadowOf(App.instance).getLatestPopupWindow().isShowing());

        // Deleting the second image lowers the count to 2 and brings the add tile back at index 2.
        list.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        assertEquals("2", text(activity, R.id.tv_photo));
        list = photos(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_img_add).getVisibility());
    }

    @Test
    public void uploadedImagesAreServedBackAndSentWithTheFeedback() throws Exception {
        FaceBackActivity activity = start();
        pick(activity, 1);
        ((EditText) activity.findViewById(R.id.et_content)).setText("灯光太暗");
        activity.findViewById(R.id.tv_submit).performClick();
        // A successful submit finishes the activity, so the wait ends when it is finishing.
        waitFor(activity::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> feedback = server.server.getFeedback();
        assertEquals(1, feedback.size());
        assertEquals("灯光太暗", feedback.get(0).getString("content"));
        // The image URL in the feedback points back at the server, which must serve the uploaded
        // bytes unchanged.
        String url = feedback.get(0).getJSONArray("imgUrl").getString(0);
        assertArrayEquals("image 0".getBytes(), new URL(url).openStream().readAllBytes());
    }

    @Test
    public void emptyContentIsRefusedWithoutARequest() throws Exception {
        FaceBackActivity activity = start();
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(activity.getString(R.string.prompt_faceback_content), ShadowToast.getTextOfLatestToast());
        // The pause gives any request time to reach the server before checking that none arrived.
        Thread.sleep(200);
        assertTrue(server.server.getFeedback().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverDownShowsTheFailureAndKeepsTheScreen() throws Exception {
        FaceBackActivity activity = start();
        // With the server stopped, the submit cannot connect and must end in a failure toast.
        server.server.stop();
        ((EditText) activity.findViewById(R.id.et_content)).setText("内容");
        activity.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The loading dialog is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The silent server never answers: only the cancel ends the request before the wait runs out. */
    @Test
    public void titleBackCancelsTheScreensRequests() throws Exception {
        server.server.stop();
        // Binding the server's port on loopback without ever accepting keeps the submit's request
        // open until it is cancelled.
        try (ServerSocket silent = new ServerSocket(URI.create(Configs.url_host).getPort(), 1, InetAddress.getLoopbackAddress())) {
            FaceBackActivity activity = start();
            ((EditText) activity.findViewById(R.id.et_content)).setText("内容");
            activity.findViewById(R.id.tv_submit).performClick();
            // The back icon finishes the screen; the cancelled request still ends in a toast,
            // which the wait checks.
            activity.findViewById(R.id.img_title_scan).performClick();
            assertTrue(activity.isFinishing());
            waitFor(() -> ShadowToast.getLatestToast() != null);
        }
    }

    /** Reply codes other than 200, unreadable and empty replies end in onFailure. */
    @Test
    public void httpActionTurnsBadRepliesIntoFailures() throws Exception {
        // A non-JSON file and an empty file, served back as replies to the POST.
        Files.write(server.file("text.txt").toPath(), "not json".getBytes());
        Files.write(server.file("empty.txt").toPath(), new byte[0]);
        List<String> failures = new ArrayList<>();
        ResponseSimpleListener listener = new ResponseSimpleListener() {
            @Override
            public void onSuccess(String result) {
                failures.add("success " + result);
            }

            @Override
            public void onFailure(String errMsg) {
                failures.add(errMsg);
            }
        };
        Map<String, Object> empty = new HashMap<>();
        empty.put("content", "");
        // The server refuses the empty content, and its message reaches onFailure as given.
        HttpActionImpl.getInstance().post_ActionJson(App.instance, Configs.url_base_interface + Configs.url_interface_addhelp, empty, false, listener);
        // Each wait lets one reply arrive before the next request, so failures keeps the order of
        // the requests.
        waitFor(() -> failures.size() == 1);
        HttpActionImpl.getInstance().post_ActionJson(App.instance, Configs.url_host + "files/text.txt", empty, false, listener);
        waitFor(() -> failures.size() == 2);
        HttpActionImpl.getInstance().post_ActionJson(App.instance, Configs.url_host + "files/empty.txt", empty, false, listener);
        waitFor(() -> failures.size() == 3);
        // Both the unreadable and the empty reply end in the same prompt_net_respons_null message.
        String none = App.instance.getString(R.string.prompt_net_respons_null);
        assertEquals("反馈内容不能为空", failures.get(0));
        assertEquals(none, failures.get(1));
        assertEquals(none, failures.get(2));
    }
}
