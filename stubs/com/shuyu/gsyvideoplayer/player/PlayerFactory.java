/*
 * Plain stand-in for the GSYVideoPlayer video player (com.shuyu.gsyvideoplayer), which is not
 * served here; playback is handed to android.media.MediaPlayer. The playback kernel chosen;
 * MediaPlayer plays whatever is chosen.
 */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
