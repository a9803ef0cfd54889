/*
 * Plain stand-in for the Umeng share service (see com.umeng.socialize.ShareAction): one entry of the board.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public SHARE_MEDIA mPlatform;
}
