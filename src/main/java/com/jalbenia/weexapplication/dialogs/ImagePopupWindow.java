/*
 * Full-screen popup holding a single ImageView that Glide fills from the URL.
 */
package com.jalbenia.weexapplication.dialogs;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalbenia.weexapplication.utils.GlideApp;

/**
 * Shows one image over a dimmed screen; a tap closes it.
 */
public class ImagePopupWindow extends PopupWindow {

    public ImagePopupWindow(Activity activity, final Window window, String url) {
        // Passing true makes the popup focusable, so it takes key input and the back key can close
        // it.
        super(new ImageView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView imageView = (ImageView) getContentView();
        GlideApp.with(activity).load(url).into(imageView);
        imageView.setOnClickListener(v -> dismiss());
        // The dimming is done by lowering the whole window's alpha to 0.5.
        setDim(window, 0.5f);
        // Alpha returns to 1 on every kind of dismissal, whether by tap or by the back key.
        setOnDismissListener(() -> setDim(window, 1f));
    }

    /**
     * The window passed in must belong to the activity underneath the popup.
     */
    private static void setDim(Window window, float alpha) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }
}
