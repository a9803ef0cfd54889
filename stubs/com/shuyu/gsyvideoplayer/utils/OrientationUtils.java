/*
 * Plain stand-in for the GSYVideoPlayer video player (com.shuyu.gsyvideoplayer), which is not
 * served here; playback is handed to android.media.MediaPlayer. Turns the screen for fullscreen
 * playback while it is enabled.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private Activity activity;
    private boolean enable = true;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    /** The fullscreen button: landscape, or back to portrait. */
    public void resolveByClick() {
        if (activity == null) return;
        activity.setRequestedOrientation(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Back to portrait; the delay the turn takes, 0 when it was portrait. */
    public int backToProtVideo() {
        if (activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return 500;
        }
        return 0;
    }

    public void releaseListener() {
        activity = null;
    }
}
