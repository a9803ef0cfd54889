/*
 * Wraps a GSY StandardGSYVideoPlayer as a Weex component whose host view is built once in
 * initComponentHostView and then driven by the src, autoPlay and poster properties. On creation
 * the component registers itself in App.instance.myVideo, and on destroy it clears that slot only
 * if the slot still points to it. OrientationUtils starts disabled and is switched on when the
 * player reports a prepared source; after that the lock and fullscreen buttons drive it. Activity
 * back, pause, resume and destroy events are forwarded to the player's current view.
 */
package com.jalbenia.weexapplication.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.utils.GlideApp;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXComponentProp;
import org.apache.weex.ui.component.WXVContainer;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class MyVideo extends WXComponent<StandardGSYVideoPlayer> {
    /**
     * Created together with the host view and read by the prepare, quit-fullscreen, lock,
     * fullscreen-click and back handlers; it stays null until initComponentHostView runs, which is
     * why several handlers check for null.
     */
    public OrientationUtils orientationUtils;
    public boolean isPlay;
    /**
     * Set true in onActivityPause and false in onActivityResume, so it reflects the last of those
     * two lifecycle events.
     */
    public boolean isPause;
    /**
     * Last src value, kept so autoPlay can set the source up again; a null value or one whose text
     * is empty is skipped by both setters.
     */
    private Object url;

    public MyVideo(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public MyVideo(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected StandardGSYVideoPlayer initComponentHostView(Context context) {
        // Points the app-wide slot at this component; a later instance overwrites it, and
        // onActivityDestroy clears it only while it still points here.
        App.instance.myVideo = this;
        StandardGSYVideoPlayer gsyVideoPlayer = new StandardGSYVideoPlayer(context);
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        //设置旋转
        //外部辅助的旋转，帮助全屏
        GSYVideoType.setRenderType(GSYVideoType.SUFRACE);
        // The cast requires the Weex context to be an Activity; any other Context throws
        // ClassCastException at this point.
        orientationUtils = new OrientationUtils((Activity) context, gsyVideoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//设置exo2内核

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(true)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setCacheWithPlay(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        // isPlay becomes true only once a source has prepared.
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            // Leaving fullscreen hands orientation back to portrait through the
                            // helper.
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    // Locking the screen turns automatic rotation off, and unlocking turns it back
                    // on.
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(gsyVideoPlayer);
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the helper update its orientation state first, then opens the player in a
                // fullscreen window.
                orientationUtils.resolveByClick();
                //直接横屏
                gsyVideoPlayer.startWindowFullscreen(context, true, true);

            }
        });
        return gsyVideoPlayer;
    }

    @WXComponentProp(name = "src")
    public void src(Object url) {
        this.url = url;
        if (url != null && !TextUtils.isEmpty(url.toString())) {
            // Only a non-null value whose text is non-empty reaches setUp; anything else just
            // replaces the stored url.
            getHostView().setUp(url.toString(), true, null);
        }
    }

    @WXComponentProp(name = "autoPlay")
    public void autoPlay(boolean autoPlay) {
        // Weex may apply autoPlay before or after src, so the stored url is set up again here; if
        // src has not arrived yet, url is null and startPlayLogic runs with no source set by this
        // component.
        if (url != null && !TextUtils.isEmpty(url.toString())) {
            getHostView().setUp(url.toString(), true, null);
        }
        if (autoPlay) {
            getHostView().startPlayLogic();
        }
    }

    @WXComponentProp(name = "poster")
    public void poster(String poster) {
        if (!TextUtils.isEmpty(poster)) {
            // Glide fills a fresh ImageView asynchronously, and that view becomes the player's
            // thumbnail; a null or empty poster leaves the thumbnail unchanged.
            ImageView imageView = new ImageView(getContext());
            GlideApp.with(getContext()).load(poster).into(imageView);
            getHostView().setThumbImageView(imageView);
        }
    }


    @Override
    public boolean onActivityBack() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // Returns true when a fullscreen window was closed, which consumes the back press;
        // otherwise Weex's default back handling decides.
        if (GSYVideoManager.backFromWindowFull(getContext())) {
            return true;
        } else {
            return super.onActivityBack();
        }
    }

    @Override
    public void onActivityPause() {
        getHostView().getCurrentPlayer().onVideoPause();
        super.onActivityPause();
        isPause = true;
    }

    @Override
    public void onActivityResume() {
        getHostView().getCurrentPlayer().onVideoResume(false);
        super.onActivityResume();
        isPause = false;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Released even before the source has prepared.
        getHostView().getCurrentPlayer().release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        if (App.instance.myVideo == this) {
            App.instance.myVideo = null;
        }
    }
}
