/*
 * Plain stand-in for the GSYVideoPlayer video player (com.shuyu.gsyvideoplayer), which is not
 * served here; playback is handed to android.media.MediaPlayer. The screen lock button.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
