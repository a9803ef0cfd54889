/*
 * Subclasses supply the two actions; a tap on either row closes the dialog and then runs one of
 * them.
 */
package com.jalbenia.weexapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalbenia.weexapplication.R;

/**
 * Offers a scan's two actions: save its images or open its detail page.
 */
public abstract class CommonDialog extends Dialog implements View.OnClickListener {

    public CommonDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_other).setOnClickListener(this);
    }

    public abstract void imageSave();

    public abstract void gotoOther();

    @Override
    public void onClick(View v) {
        // The dialog closes before the action runs, so the action can open another screen or
        // dialog.
        dismiss();
        if (v.getId() == R.id.tv_save) {
            imageSave();
        } else {
            gotoOther();
        }
    }
}
