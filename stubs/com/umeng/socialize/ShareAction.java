/*
 * Plain stand-in for the Umeng share service (com.umeng.socialize), which is not served here. open
 * shows a board of the display list plus the added buttons and hands a click to the board listener
 * (or shares to that platform). No platform app is installed here, so a share answers onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private Object media;
    /**
     * Unlike Umeng, this stub shows neither the icon nor the grayIcon, and it leaves the entry's
     * platform null.
     */
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA p : platforms) {
            SnsPlatform entry = new SnsPlatform();
            entry.mPlatform = p;
            entry.mKeyword = p.getName();
            entry.mShowWord = p.getName();
            board.add(entry);
        }
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform entry = new SnsPlatform();
        entry.mShowWord = showWord;
        entry.mKeyword = keyword;
        board.add(entry);
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    /**
     * No platform app is reached: with a callback set, onStart is always followed by onError, and
     * without one nothing happens, whereas Umeng opens the platform's app and can answer onResult
     * or onCancel.
     */
    public void share() {
        if (callback != null) {
            callback.onStart(platform);
            String what = media instanceof UMWeb ? ((UMWeb) media).toUrl()
                    : media instanceof UMImage ? ((UMImage) media).getUrl() : text;
            callback.onError(platform, new Throwable("no " + platform.getName() + " app here to share " + what));
        }
    }

    /**
     * The config is ignored and a plain list dialog of show words stands in for Umeng's styled
     * icon board.
     */
    public void open(ShareBoardConfig config) {
        String[] words = new String[board.size()];
        for (int i = 0; i < words.length; i++) words[i] = board.get(i).mShowWord;
        new AlertDialog.Builder(activity)
                .setItems(words, (dialog, which) -> {
                    SnsPlatform entry = board.get(which);
                    if (boardListener != null) {
                        boardListener.onclick(entry, entry.mPlatform);
                    } else {
                        setPlatform(entry.mPlatform).share();
                    }
                })
                .show();
    }
}
