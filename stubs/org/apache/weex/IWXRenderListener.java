/*
 * Plain stand-in for the Weex engine's render listener (see WXSDKEngine).
 */
package org.apache.weex;

import android.view.View;

public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
