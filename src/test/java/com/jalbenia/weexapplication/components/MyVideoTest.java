/*
 * Tests the Weex "video" component MyVideo, hosted in a CommonWeexActivity that loads video.js,
 * with a StandardGSYVideoPlayer as its view. Robolectric's ShadowMediaPlayer is told about CLIP
 * before each test so that URL can prepare. The tests cover blank src and poster values, autoPlay
 * and the orientation helper, fullscreen with the back key, and how activity pause, resume and
 * destroy reach the player and the isPause and isPlay flags.
 */
package com.jalbenia.weexapplication.components;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.CommonWeexActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.apache.weex.WXSDKEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVideoTest {
    private static final String CLIP = "http://localhost/clip.mp4";
    private ActivityController<CommonWeexActivity> controller;
    private MyVideo video;

    @Before
    public void create() {
        // MediaInfo takes a 60000 ms duration and a 0 ms preparation delay, so the clip prepares
        // as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(60000, 0));
        controller = Robolectric.buildActivity(CommonWeexActivity.class,
                new Intent(App.instance, CommonWeexActivity.class).putExtra("url", "video.js")).setup();
        video = (MyVideo) WXSDKEngine.createComponent("video", controller.get().mWXSDKInstance, null);
    }

    private StandardGSYVideoPlayer player() {
        return video.getHostView();
    }

    @Test
    public void srcAndPosterKeepTheCurrentOnesWhenBlank() {
        // An empty src or poster is ignored: the URL stays CLIP and the thumbnail view stays the
        // same instance.
        video.src(CLIP);
        video.src("");
        assertEquals(CLIP, player().getUrl());
        video.poster("http://localhost/poster.png");
        View poster = player().getThumbImageView();
        assertTrue(poster instanceof ImageView);
        video.poster("");
        assertSame(poster, player().getThumbImageView());
    }

    @Test
    public void autoPlayPlaysAndPreparedEnablesRotation() {
        video.src(CLIP);
        // With autoPlay false nothing plays and rotation stays off; autoPlay true starts playback
        // and, once the looper has been idled, enables orientationUtils.
        video.autoPlay(false);
        shadowOf(getMainLooper()).idle();
        assertFalse(player().isPlaying());
        assertFalse(video.orientationUtils.isEnable());
        video.autoPlay(true);
        shadowOf(getMainLooper()).idle();
        assertTrue(player().isPlaying());
        assertTrue(video.isPlay);
        assertTrue(video.orientationUtils.isEnable());
    }

    @Test
    public void fullscreenButtonGoesFullscreenAndBackLeavesItFirst() {
        CommonWeexActivity activity = controller.get();
        // Fullscreen adds a view tagged FULLSCREEN_TAG to the content frame and requests
        // landscape.
        player().getFullscreenButton().performClick();
        assertNotNull(activity.findViewById(android.R.id.content).findViewWithTag(StandardGSYVideoPlayer.FULLSCREEN_TAG));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The first back press only leaves fullscreen and returns to portrait; the second finishes
        // the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(activity.findViewById(android.R.id.content).findViewWithTag(StandardGSYVideoPlayer.FULLSCREEN_TAG));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityPauseResumeAndDestroyReachThePlayer() {
        video.src(CLIP);
        video.autoPlay(true);
        shadowOf(getMainLooper()).idle();
        // Pausing the activity pauses the player and sets isPause; resuming restarts playback and
        // clears the flag.
        controller.pause();
        assertFalse(player().isPlaying());
        assertTrue(video.isPause);
        controller.resume();
        assertTrue(player().isPlaying());
        assertFalse(video.isPause);

        // After destroy, a resume call no longer restarts playback and a rotation click leaves the
        // orientation unspecified.
        controller.pause().stop().destroy();
        player().onVideoResume(false);
        assertFalse(player().isPlaying());
        video.orientationUtils.resolveByClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, controller.get().getRequestedOrientation());
    }
}
