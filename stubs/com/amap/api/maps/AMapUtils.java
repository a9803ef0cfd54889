/*
 * Plain stand-in for the AMap map renderer (com.amap.api.maps), which renders through Android-only
 * native libraries that cannot run here. It keeps the map's state: distances, computed for real on a sphere.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
    private static final double EARTH_RADIUS = 6371000.0;

    /** Great-circle distance in metres; 0 when a point is missing. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0f;
        }
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
    }
}
