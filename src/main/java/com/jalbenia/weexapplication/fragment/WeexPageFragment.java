/*
 * Every call to onCreateView creates a fresh container and a fresh Weex instance and starts
 * rendering. The rendered view is added to the container later, in onViewCreated. The fragment's
 * resume and pause are forwarded to the instance, which is destroyed together with the view.
 */
package com.jalbenia.weexapplication.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.jalbenia.weexapplication.constants.Configs;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.WXSDKInstance;

/**
 * A tab that renders its Weex page (Configs.url_base + its path) inside the main screen.
 */
public abstract class WeexPageFragment extends Fragment implements IWXRenderListener {
    /**
     * Public so that callers such as the tests can read the bundle URL; it is replaced every time
     * the view is created again.
     */
    public WXSDKInstance mWXSDKInstance;
    /**
     * A path relative to Configs.url_base, for example "index.js", which renders Configs.url_base
     * + "index.js".
     */
    private final String page;
    private FrameLayout container;

    protected WeexPageFragment(String page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Weex draws into this container, which replaces any layout resource.
        container = new FrameLayout(requireContext());
        mWXSDKInstance = new WXSDKInstance(requireActivity());
        mWXSDKInstance.registerRenderListener(this);
        // The relative path becomes the page name and the prefixed address becomes the bundle URL.
        mWXSDKInstance.renderByUrl(page, Configs.url_base + page);
        return container;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        container.addView(view);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.e("WeexPageFragment", errCode + " " + msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWXSDKInstance.onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWXSDKInstance.onActivityPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The instance dies with the view; the next onCreateView builds and renders a new one.
        mWXSDKInstance.onActivityDestroy();
    }
}
