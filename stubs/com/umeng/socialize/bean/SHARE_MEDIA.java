/*
 * Plain stand-in for the Umeng share service (com.umeng.socialize), which is not served here: the
 * platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS;

    public String getName() {
        return name().toLowerCase();
    }
}
