/*
 * Drives GuideActivity under Robolectric and checks that its four-page guide banner reacts to a
 * click only on the last page. That click starts MainActivity, records the app version name as the
 * "guide" entry of the "agreement" preferences and finishes the activity. Earlier pages leave all
 * three untouched.
 */
package com.jalbenia.weexapplication.actvitys;

import com.jalbenia.weexapplication.MainActivity;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.utils.CommenUtil;
import com.jalbenia.weexapplication.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bingoogolapple.bgabanner.BGABanner;

import static com.jalbenia.weexapplication.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void onlyTheLastGuidePageOpensMainAndMarksTheGuideSeen() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        BGABanner banner = activity.findViewById(R.id.banner_guide_content);
        assertEquals(4, banner.getItemCount());

        // Index 2 is the third of four pages, so nothing may start, the activity must stay open
        // and the "guide" entry must still read as empty.
        banner.getItemImageView(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("", PreferenceUtil.readString(activity, "agreement", "guide"));

        // Index 3 is the last page, the only one that leaves the guide.
        banner.getItemImageView(3).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(activity));
        assertEquals(CommenUtil.getVersionName(activity), PreferenceUtil.readString(activity, "agreement", "guide"));
        assertTrue(activity.isFinishing());
    }
}
