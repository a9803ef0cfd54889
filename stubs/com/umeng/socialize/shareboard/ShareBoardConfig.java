/*
 * Plain stand-in for the Umeng share service (see com.umeng.socialize.ShareAction): how the board looks.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;
    public int menuItemTextColor;
    public int backgroundColor;
    public int cancelButtonBackground;
    public int cancelButtonTextColor;

    /**
     * Shape, title and indicator settings are dropped here, whereas Umeng's board is drawn with
     * them.
     */
    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setTitleVisibility(boolean visible) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setMenuItemTextColor(int color) {
        menuItemTextColor = color;
    }

    public void setShareboardBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setCancelButtonBackground(int color) {
        cancelButtonBackground = color;
    }

    public void setCancelButtonTextColor(int color) {
        cancelButtonTextColor = color;
    }
}
