/*
 * Plain stand-in for the Umeng share service (see com.umeng.socialize.ShareAction): an image to share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public enum CompressStyle {SCALE, QUALITY}

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final String url;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
