/*
 * Plain stand-in for the AMap map renderer (com.amap.api.maps), which renders through Android-only
 * native libraries that cannot run here. It keeps the map's state: a marker's icon.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }
}
