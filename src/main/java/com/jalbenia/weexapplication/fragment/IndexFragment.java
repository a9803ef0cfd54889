/*
 * Tab that renders the Weex page at Configs.url_base + Configs.url_index.
 */
package com.jalbenia.weexapplication.fragment;

import com.jalbenia.weexapplication.constants.Configs;

public class IndexFragment extends WeexPageFragment {
    public IndexFragment() {
        super(Configs.url_index);
    }
}
