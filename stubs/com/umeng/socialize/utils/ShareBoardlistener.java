/*
 * Plain stand-in for the Umeng share service (see com.umeng.socialize.ShareAction): a click on the
 * board; the platform is null for an added button.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
