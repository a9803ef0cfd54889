package com.jalbenia.weexapplication;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.fragment.ActivityFragment;
import com.jalbenia.weexapplication.fragment.IndexFragment;
import com.jalbenia.weexapplication.fragment.WeexPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static com.jalbenia.weexapplication.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private static int iconOf(TabLayout.Tab tab) {
        return shadowOf(((ImageView) tab.getCustomView().findViewById(R.id.tab_image)).getDrawable()).getCreatedFromResId();
    }

    private static int colorOf(TabLayout.Tab tab) {
        return ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).getCurrentTextColor();
    }

    private static String pageOf(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Fragment fragment = ((MainActivity.SectionsPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return ((WeexPageFragment) fragment).mWXSDKInstance.getBundleUrl();
    }

    @Test
    public void tabsSwapIconsColoursPagesAndTitleBar() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.main_tab_bottom);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"首页", "预约", "场馆", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        }
        int focus = activity.getResources().getColor(R.color.main_tab_focus);
        int normal = activity.getResources().getColor(R.color.main_tab_normal);
        assertEquals(R.mipmap.icon_main_tab_index_focus, iconOf(tabs.getTabAt(0)));
        assertEquals(R.mipmap.icon_main_tab_activity_normal, iconOf(tabs.getTabAt(1)));
        assertEquals(Configs.url_base + Configs.url_index, pageOf(activity));

        tabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.mipmap.icon_main_tab_index_normal, iconOf(tabs.getTabAt(0)));
        assertEquals(normal, colorOf(tabs.getTabAt(0)));
        assertEquals(R.mipmap.icon_main_tab_activity_focus, iconOf(tabs.getTabAt(1)));
        assertEquals(focus, colorOf(tabs.getTabAt(1)));
        assertEquals(Configs.url_base + Configs.url_activity, pageOf(activity));
        assertEquals("预约", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_title_scan).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_title_search).getVisibility());

        tabs.getTabAt(3).select();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_title).getVisibility());
        assertEquals(Configs.url_base + Configs.url_mine, pageOf(activity));

        tabs.getTabAt(0).select();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_title_scan).getVisibility());
    }

    @Test
    public void tabPagesRenderTheirOwnWeexPagesInsideTheMainScreen() {
        MainActivity activity = start();
        IndexFragment index = (IndexFragment) NavigationHelper.getFragment("首页");
        assertTrue(index.isAdded());
        assertEquals(activity, index.mWXSDKInstance.getContext());
        assertTrue(((android.view.ViewGroup) index.getView()).getChildCount() == 1);
        assertTrue(NavigationHelper.getFragment("预约") instanceof ActivityFragment);
    }

    @Test
    public void searchOpensTheSearchPageForTheCurrentTabWithoutTitle() {
        MainActivity activity = start();
        ((TabLayout) activity.findViewById(R.id.main_tab_bottom)).getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.img_title_search).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(CommonWeexActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Configs.url_base + Configs.url_search + 2, intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("notitle", false));
    }
}
