/*
 * Tab that renders the Weex page at Configs.url_base + Configs.url_activity.
 */
package com.jalbenia.weexapplication.fragment;

import com.jalbenia.weexapplication.constants.Configs;

public class ActivityFragment extends WeexPageFragment {
    public ActivityFragment() {
        super(Configs.url_activity);
    }
}
