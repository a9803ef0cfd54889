/*
 * Plain stand-in for the AMap map renderer (com.amap.api.maps), which renders through Android-only
 * native libraries that cannot run here. It keeps the map's state: camera moves.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
