/*
 * Plain stand-in for the GSYVideoPlayer video player (com.shuyu.gsyvideoplayer), which is not
 * served here; playback is handed to android.media.MediaPlayer. The player view: back button,
 * title, fullscreen button and thumbnail; setUp keeps the URL, startPlayLogic prepares and plays
 * it and reports onPrepared.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;

/**
 * Plays the URL given to setUp through one MediaPlayer, which is prepared asynchronously and
 * started once prepared. A fullscreen copy has no player of its own: pause, resume and release
 * reach the origin's player, and quitWindowFullscreen finds the copy by its tag, removes it and
 * notifies the origin's callback.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    public static final String FULLSCREEN_TAG = "gsy_fullscreen";
    private final ImageView backButton;
    private final TextView titleTextView;
    private final ImageView fullscreenButton;
    private final FrameLayout thumb;
    private MediaPlayer mediaPlayer;
    private String url;
    private GSYSampleCallBack callBack;
    private LockClickListener lockClickListener;
    private StandardGSYVideoPlayer fullPlayer;
    private StandardGSYVideoPlayer origin;
    private boolean paused;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        thumb = new FrameLayout(context);
        addView(thumb);
        backButton = new ImageView(context);
        addView(backButton);
        titleTextView = new TextView(context);
        addView(titleTextView);
        fullscreenButton = new ImageView(context);
        addView(fullscreenButton);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
    }

    /**
     * cacheWithPlay is ignored in this stub, unlike GSYVideoPlayer, which can cache the file while
     * it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        return true;
    }

    public String getUrl() {
        return url;
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        thumb.addView(view);
    }

    public View getThumbImageView() {
        return thumb.getChildCount() == 0 ? null : thumb.getChildAt(0);
    }

    public void startPlayLogic() {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            if (callBack != null) callBack.onPrepared(url);
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("GSYVideoPlayer", "cannot play " + url, e);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** The fullscreen player while it shows, else this one. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    private StandardGSYVideoPlayer source() {
        return origin != null ? origin : this;
    }

    public void onVideoPause() {
        MediaPlayer player = source().mediaPlayer;
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    /**
     * seek is ignored here, unlike GSYVideoPlayer, where true returns playback to the saved
     * position.
     */
    public void onVideoResume(boolean seek) {
        MediaPlayer player = source().mediaPlayer;
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void release() {
        StandardGSYVideoPlayer source = source();
        if (source.mediaPlayer != null) {
            source.mediaPlayer.release();
            source.mediaPlayer = null;
        }
    }

    /** Shows this player's playback over the whole window. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        fullPlayer = new StandardGSYVideoPlayer(context);
        fullPlayer.origin = this;
        fullPlayer.url = url;
        fullPlayer.setTag(FULLSCREEN_TAG);
        content.addView(fullPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return fullPlayer;
    }

    /** Leaves window fullscreen; false when it was not showing. */
    public static boolean quitWindowFullscreen(Context context) {
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        View full = content.findViewWithTag(FULLSCREEN_TAG);
        if (full == null) {
            return false;
        }
        content.removeView(full);
        StandardGSYVideoPlayer origin = ((StandardGSYVideoPlayer) full).origin;
        origin.fullPlayer = null;
        if (origin.callBack != null) origin.callBack.onQuitFullscreen(origin.url);
        return true;
    }
}
