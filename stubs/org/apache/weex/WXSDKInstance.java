/*
 * Plain stand-in for a Weex page instance (see WXSDKEngine). Rendering makes the page's root view
 * and hands it to the render listener; the activity callbacks reach every component of the page.
 */
package org.apache.weex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import org.apache.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger ids = new AtomicInteger();

    /** Receives what components fire for the page's script. */
    public interface EventListener {
        void onEvent(String ref, String type, Map<String, Object> params);
    }

    private final Context context;
    private final String instanceId = String.valueOf(ids.incrementAndGet());
    private final List<WXComponent> components = new ArrayList<>();
    private WXSDKInstance parentInstance;
    private IWXRenderListener renderListener;
    private EventListener eventListener;
    private FrameLayout rootView;
    private String bundleUrl;

    public WXSDKInstance(Context context) {
        this.context = context;
        WXSDKManager.getInstance().add(this);
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public WXSDKInstance getParentInstance() {
        return parentInstance;
    }

    public void setParentInstance(WXSDKInstance parentInstance) {
        this.parentInstance = parentInstance;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public void renderByUrl(String pageName, String url) {
        bundleUrl = url;
        if (TextUtils.isEmpty(url)) {
            if (renderListener != null) {
                renderListener.onException(this, "-1", "empty url: " + pageName);
            }
            return;
        }
        // No bundle is fetched or run: the root view stays empty and onViewCreated is called at
        // once, whereas Weex calls it only after the bundle has rendered.
        rootView = new FrameLayout(context);
        if (renderListener != null) {
            renderListener.onViewCreated(this, rootView);
        }
    }

    void addComponent(WXComponent component) {
        components.add(component);
        if (rootView != null && component.getHostView().getParent() == null) {
            rootView.addView(component.getHostView());
        }
    }

    /**
     * Events go to the local listener set by setEventListener rather than to the page's script, as
     * they do in Weex.
     */
    public void fireEvent(String ref, String type, Map<String, Object> params) {
        if (eventListener != null) {
            eventListener.onEvent(ref, type, params);
        }
    }

    public void onActivityResume() {
        for (WXComponent c : components) c.onActivityResume();
    }

    public void onActivityPause() {
        for (WXComponent c : components) c.onActivityPause();
    }

    public void onActivityDestroy() {
        for (WXComponent c : components) c.onActivityDestroy();
        components.clear();
        WXSDKManager.getInstance().remove(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXComponent c : components) c.onActivityResult(requestCode, resultCode, data);
    }

    /** True when a component consumed the back press. */
    public boolean onBackPressed() {
        for (WXComponent c : components) {
            if (c.onActivityBack()) return true;
        }
        return false;
    }
}
