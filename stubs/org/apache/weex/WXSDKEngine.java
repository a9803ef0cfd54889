/*
 * Plain stand-in for the Weex engine (org.apache.weex), which is not served here. It keeps the
 * module and component names registered and creates them by name the way the engine does. No
 * JavaScript runs: a page's bundle is not part of this project.
 */
package org.apache.weex;

import android.app.Application;

import org.apache.weex.common.WXModule;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> components = new HashMap<>();
    private static Application application;

    public static void initialize(Application app) {
        application = app;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) {
        modules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) {
        components.put(type, componentClass);
        return true;
    }

    /** Creates the module registered under name and binds it to the instance that calls it. */
    public static WXModule createModule(String name, WXSDKInstance instance) {
        Class<? extends WXModule> moduleClass = modules.get(name);
        if (moduleClass == null) {
            throw new IllegalArgumentException("module not registered: " + name);
        }
        try {
            WXModule module = moduleClass.getDeclaredConstructor().newInstance();
            module.mWXSDKInstance = instance;
            return module;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the component registered under type, makes its host view and adds it to the page. */
    public static WXComponent createComponent(String type, WXSDKInstance instance, WXVContainer parent) {
        Class<? extends WXComponent> componentClass = components.get(type);
        if (componentClass == null) {
            throw new IllegalArgumentException("component not registered: " + type);
        }
        try {
            WXComponent component = componentClass
                    .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                    .newInstance(instance, parent, new BasicComponentData(String.valueOf(components.size()), type, null));
            component.createView();
            instance.addComponent(component);
            return component;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
