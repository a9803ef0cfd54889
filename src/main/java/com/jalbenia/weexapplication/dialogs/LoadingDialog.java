/*
 * Dialog showing only a ProgressBar.
 */
package com.jalbenia.weexapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while the app waits.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // A touch outside does not close it; the back key still can, because cancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
    }
}
