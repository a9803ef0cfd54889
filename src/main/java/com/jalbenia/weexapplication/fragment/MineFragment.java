/*
 * Tab that renders the Weex page at Configs.url_base + Configs.url_mine.
 */
package com.jalbenia.weexapplication.fragment;

import com.jalbenia.weexapplication.constants.Configs;

public class MineFragment extends WeexPageFragment {
    public MineFragment() {
        super(Configs.url_mine);
    }
}
