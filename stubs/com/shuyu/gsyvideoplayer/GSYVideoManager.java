/*
 * Plain stand-in for the GSYVideoPlayer video player (com.shuyu.gsyvideoplayer), which is not
 * served here; playback is handed to android.media.MediaPlayer. The player manager.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    /** Leaves window fullscreen when it shows; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        return StandardGSYVideoPlayer.quitWindowFullscreen(context);
    }
}
