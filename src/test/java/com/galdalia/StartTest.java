/*
 * Launches MainActivity under Robolectric, idles the main looper so posted work finishes, then
 * checks the tab layout holds six tabs with "Library" first.
 */
package com.galdalia;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.galdalia.simpleplayer.MainActivity;
import com.galdalia.simpleplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheSixTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(6, tabs.getTabCount());
        assertEquals("Library", tabs.getTabAt(0).getText());
    }
}
