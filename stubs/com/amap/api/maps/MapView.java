/*
 * Plain stand-in for the AMap map renderer (com.amap.api.maps), which renders through Android-only
 * native libraries that cannot run here. It keeps the map's state: the view and its lifecycle.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMapOptions options;
    private AMap map;
    private String state = "new";

    public MapView(Context context) {
        this(context, (AMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        options = null;
    }

    public MapView(Context context, AMapOptions options) {
        super(context);
        this.options = options;
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(options == null ? null : options.getCamera());
        }
        return map;
    }

    /** Makes the map; it reports itself loaded once the view's queue runs. */
    public void onCreate(Bundle savedInstanceState) {
        state = "created";
        final AMap created = getMap();
        post(created::loaded);
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            outState.putFloat("map_zoom", map.getCameraPosition().zoom);
        }
    }

    /** The last lifecycle call: new, created, resumed, paused or destroyed. */
    public String getState() {
        return state;
    }
}
