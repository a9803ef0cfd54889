/*
 * Maps page positions to titles and titles to fragments for the main screen's four pages. The
 * order of the titles array fixes page order and count, and each fragment is created on first
 * request and then kept in a static field for later calls.
 */
package com.jalbenia.weexapplication;

import androidx.fragment.app.Fragment;

import com.jalbenia.weexapplication.fragment.ActivityFragment;
import com.jalbenia.weexapplication.fragment.IndexFragment;
import com.jalbenia.weexapplication.fragment.MineFragment;
import com.jalbenia.weexapplication.fragment.SpaceFragment;

public class NavigationHelper {
    private static final String INDEX = "首页";
    private static final String ACTIVITY = "预约";
    private static final String SPACE = "场馆";
    private static final String MINE = "我的";

    /**
     * Positions 0 to 3 follow this order; getTitle throws for any index outside it.
     */
    private static final String[] titles = {INDEX, ACTIVITY, SPACE, MINE};

    private static Fragment indexFragment;
    private static Fragment activityFragment;
    private static Fragment spaceFragment;
    private static Fragment mineFragment;

    public static String[] getTitles() {
        return titles;
    }

    public static int getItemCount() {
        return titles.length;
    }

    public static String getTitle(int position) {
        return titles[position];
    }

    /**
     * Returns the same instance on every call for a title, and null for a title that matches none
     * of the four.
     */
    public static Fragment getFragment(String title) {
        Fragment fragment = null;
        if (title.equals(INDEX)) {
            if (indexFragment == null) {
                indexFragment = new IndexFragment();
            }
            fragment = indexFragment;
        } else if (title.equals(ACTIVITY)) {
            if (activityFragment == null) {
                activityFragment = new ActivityFragment();
            }
            fragment = activityFragment;
        } else if (title.equals(SPACE)) {
            if (spaceFragment == null) {
                spaceFragment = new SpaceFragment();
            }
            fragment = spaceFragment;
        } else if (title.equals(MINE)) {
            if (mineFragment == null) {
                mineFragment = new MineFragment();
            }
            fragment = mineFragment;
        }
        return fragment;
    }
}
