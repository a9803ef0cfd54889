/*
 * Holds a place's name and coordinates, and on a tap hands them to CommenUtil.goToNavitagion along
 * with the index of the chosen app.
 */
package com.jalbenia.weexapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.utils.CommenUtil;

/**
 * Lets the user pick the navigation app (AMap, Baidu or Google) for a place.
 */
public class NavitagionSelectDialog extends Dialog implements View.OnClickListener {
    private String name;
    private String latitude;
    private String longitude;

    public NavitagionSelectDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_navigation);
        findViewById(R.id.tv_gaode).setOnClickListener(this);
        findViewById(R.id.tv_baidu).setOnClickListener(this);
        findViewById(R.id.tv_google).setOnClickListener(this);
    }

    /**
     * Must be called before the dialog is shown; otherwise the navigation call receives null
     * values.
     */
    public void setParms(String name, String latitude, String longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog before handing over to the navigation app.
        dismiss();
        int id = v.getId();
        // The mapping is tv_gaode to 0 and tv_baidu to 1; any other view, namely tv_google, maps
        // to 2.
        CommenUtil.goToNavitagion(id == R.id.tv_gaode ? 0 : id == R.id.tv_baidu ? 1 : 2, name, latitude, longitude);
    }
}
