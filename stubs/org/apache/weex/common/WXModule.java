/*
 * Plain stand-in for the Weex engine's module base (see org.apache.weex.WXSDKEngine).
 */
package org.apache.weex.common;

import org.apache.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
