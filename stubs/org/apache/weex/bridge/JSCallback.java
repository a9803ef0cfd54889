/*
 * Plain stand-in for the Weex engine's callback into page script (see org.apache.weex.WXSDKEngine).
 */
package org.apache.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
