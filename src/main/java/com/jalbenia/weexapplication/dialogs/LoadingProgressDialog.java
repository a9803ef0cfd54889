/*
 * Dialog whose layout holds a text line that callers update while the work runs.
 */
package com.jalbenia.weexapplication.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.jalbenia.weexapplication.R;

import android.widget.TextView;

/**
 * A spinner with a line of progress, such as "1/3".
 */
public class LoadingProgressDialog extends Dialog {
    private final TextView tvProgress;

    public LoadingProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading_progress);
        // Bound once here, so setProgress can be called repeatedly without looking the view up
        // again.
        tvProgress = findViewById(R.id.tv_progress);
    }

    /**
     * Replaces the text shown; callers build the string themselves.
     */
    public void setProgress(String progress) {
        tvProgress.setText(progress);
    }
}
