/*
 * Plain stand-in for the Weex engine's instance registry (see WXSDKEngine).
 */
package org.apache.weex;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps instances in one map keyed by getInstanceId; a null id gives null.
 */
public class WXSDKManager {
    private static final WXSDKManager manager = new WXSDKManager();
    private final Map<String, WXSDKInstance> instances = new HashMap<>();

    public static WXSDKManager getInstance() {
        return manager;
    }

    public WXSDKInstance getSDKInstance(String id) {
        return id == null ? null : instances.get(id);
    }

    void add(WXSDKInstance instance) {
        instances.put(instance.getInstanceId(), instance);
    }

    void remove(WXSDKInstance instance) {
        instances.remove(instance.getInstanceId());
    }
}
