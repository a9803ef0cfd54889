/*
 * Tab that renders the Weex page at Configs.url_base + Configs.url_space.
 */
package com.jalbenia.weexapplication.fragment;

import com.jalbenia.weexapplication.constants.Configs;

public class SpaceFragment extends WeexPageFragment {
    public SpaceFragment() {
        super(Configs.url_space);
    }
}
