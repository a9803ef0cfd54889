/*
 * Plain data holder for a scan result: a flag and id, plus an image path and image length, all set
 * and read through getters and setters.
 */
package com.jalbenia.weexapplication.beans;

public class ScanResultBean {

    private int isLinan;
    private String linanId;

    private String imgPath;
    /**
     * Stays 0 until a caller sets it.
     */
    private int imgLength = 0;

    public int getIsLinan() {
        return isLinan;
    }

    public void setIsLinan(int isLinan) {
        this.isLinan = isLinan;
    }

    public String getLinanId() {
        return linanId;
    }

    public void setLinanId(String linanId) {
        this.linanId = linanId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getImgLength() {
        return imgLength;
    }

    public void setImgLength(int imgLength) {
        this.imgLength = imgLength;
    }
}
