/*
 * Splash screen that asks the user to accept an agreement before anything else runs. The agreement
 * page loads in a web view inside a dialog. An accepted version is stored in preferences, so later
 * launches skip the dialog while the app's version name is unchanged. The next screen is
 * MainActivity when the stored "guide" value matches the version name, and GuideActivity
 * otherwise. The dialog field and the Handler are shared by the dialog, the click handler and
 * onDestroy.
 */
package com.jalbenia.weexapplication.actvitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.jalbenia.weexapplication.BaseActivity;
import com.jalbenia.weexapplication.MainActivity;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.utils.CommenUtil;
import com.jalbenia.weexapplication.utils.PreferenceUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class StartUpActivity extends BaseActivity {

    /**
     * Agreement dialog currently shown; it is nulled once dismissed, so dismissing it twice is
     * harmless.
     */
    private AlertDialog alertDialog;
    /**
     * Carries the delayed jump to the next screen, so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(R.layout.activity_start_up);
    }

    @Override
    public void initView() {
        super.initView();

        showAgreementDialog();
    }

    /**
     * Picks MainActivity only when the "guide" value under "agreement" equals the current version
     * name; an empty value or one from another version leads to GuideActivity. With delay set, the
     * same choice runs 3000 ms later on the handler.
     */
    private void goToNext(boolean delay) {
        if (delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartUpActivity.this, GuideActivity.class);
                    String s = PreferenceUtil.readString(StartUpActivity.this, "agreement", "guide");
                    if (!TextUtils.isEmpty(s) && s.equals(CommenUtil.getVersionName(StartUpActivity.this)))
                        intent = new Intent(StartUpActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                }
            }, 3000);
        } else {
            Intent intent = new Intent(StartUpActivity.this, GuideActivity.class);
            String s = PreferenceUtil.readString(StartUpActivity.this, "agreement", "guide");
            if (!TextUtils.isEmpty(s) && s.equals(CommenUtil.getVersionName(StartUpActivity.this)))
                intent = new Intent(StartUpActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                if (null != alertDialog) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                //写入同意版本号
                PreferenceUtil.write(StartUpActivity.this, "agreement", "agreen", CommenUtil.getVersionName(this));
                // No delay here, because the user has already waited on the dialog.
                goToNext(false);
                break;
            case R.id.tv_no:
                if (null != alertDialog) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                // Declining leads only to a prompt that reopens this dialog, so the user cannot
                // get past the splash without accepting.
                showPromptDialog();
                break;
        }
    }

    private void showAgreementDialog() {
        //判断是否已经点击第一次，且同意归档了
        String s = PreferenceUtil.readString(this, "agreement", "agreen");
        // An app update changes the version name, so the agreement is asked for again.
        if (!TextUtils.isEmpty(s) && s.equals(CommenUtil.getVersionName(this))) {
            goToNext(true);
            return;
        }

        alertDialog = new AlertDialog.Builder(StartUpActivity.this).create();
        // The dialog cannot be dismissed by Back or by an outside touch, so only the two buttons
        // close it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(this, R.layout.dialog_agreement, null);
        alertDialog.setView(view);
        alertDialog.show();

        WebView wv = view.findViewById(R.id.wv);
        WebSettings settings = wv.getSettings();
        CommenUtil.setWebviewSetting(settings);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only the agreement page itself loads inside the dialog; any other link opens in
                // CommonWebActivity and returns true so this web view does not navigate away.
                if (null != request && null != request.getUrl() && null != request.getUrl().toString() && !request.getUrl().toString().equals(Configs.WEBVIEW_URL_DIALOG)) {
                    Intent intent = new Intent(StartUpActivity.this, CommonWebActivity.class);
                    intent.putExtra("tagUrl", request.getUrl().toString());
                    intent.putExtra("title", getString(R.string.app_name));
                    startActivity(intent);
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != url && !url.equals(Configs.WEBVIEW_URL_DIALOG)) {
                    Intent intent = new Intent(StartUpActivity.this, CommonWebActivity.class);
                    intent.putExtra("tagUrl", url);
                    intent.putExtra("title", getString(R.string.app_name));
                    startActivity(intent);
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                try {
                    // Pages with certificate errors are not loaded.
                    sslErrorHandler.cancel();
                } catch (Exception e) {
                }
            }
        });
        wv.loadUrl(Configs.WEBVIEW_URL_DIALOG);

        View dialogNoView = view.findViewById(R.id.tv_no);
        // Both buttons go through onClick, which tells them apart by view id.
        dialogNoView.setOnClickListener(this);

        View dialogYesView = view.findViewById(R.id.tv_yes);
        dialogYesView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash within the delay opens no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showPromptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StartUpActivity.this);
        // The prompt shares the agreement dialog's rule that only its single button closes it, and
        // that button brings the agreement dialog back.
        builder.setMessage(getString(R.string.dialog_agreemnet_prompt));

        builder.setPositiveButton(getString(R.string.dialog_agreemnet_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showAgreementDialog();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
