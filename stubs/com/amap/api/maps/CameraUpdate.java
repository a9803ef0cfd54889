/*
 * Plain stand-in for the AMap map renderer (com.amap.api.maps), which renders through Android-only
 * native libraries that cannot run here. It keeps the map's state: a camera move.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
