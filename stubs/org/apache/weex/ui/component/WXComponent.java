/*
 * Plain stand-in for the Weex engine's component base (see org.apache.weex.WXSDKEngine): the host
 * view made by initComponentHostView, events handed to the instance, activity callbacks.
 */
package org.apache.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final BasicComponentData data;
    private T host;

    /**
     * The parent argument is dropped here, whereas Weex keeps it as the component's parent.
     */
    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.data = basicComponentData;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected abstract T initComponentHostView(Context context);

    public void createView() {
        if (host == null) {
            host = initComponentHostView(getContext());
        }
    }

    public T getHostView() {
        return host;
    }

    public Context getContext() {
        return instance.getContext();
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public String getRef() {
        return data == null ? null : data.mRef;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        instance.fireEvent(getRef(), type, params);
    }

    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
