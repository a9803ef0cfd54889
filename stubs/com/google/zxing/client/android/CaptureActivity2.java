/*
 * Plain stand-in for the camera code scanner (com.google.zxing.client.android), a device that
 * cannot be had here: the code is typed instead of scanned, and comes back to the caller as extra
 * CaptureIsbn.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("CaptureIsbn", code.getText().toString()));
            finish();
        });
        layout.addView(code);
        layout.addView(done);
        setContentView(layout);
    }
}
