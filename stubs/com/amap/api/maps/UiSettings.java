/*
 * Plain stand-in for the AMap map renderer (com.amap.api.maps), which renders through Android-only
 * native libraries that cannot run here. It keeps the map's state: its controls.
 */
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControls = true;
    private boolean myLocationButton;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
