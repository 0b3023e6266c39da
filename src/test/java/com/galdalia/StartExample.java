/*
 * Launches MainActivity, idles the main looper so posted setup work runs, and prints the toolbar
 * title, every tab's text and each library row; it asserts nothing, so it fails only if launch or
 * a view lookup throws.
 */
package com.galdalia;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galdalia.simpleplayer.MainActivity;
import com.galdalia.simpleplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: launches MainActivity under Robolectric, as a device would, and
 * prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        RecyclerView library = activity.findViewById(R.id.listView);
        // getChildCount counts only the row views laid out, not every item the adapter holds.
        for (int i = 0; i < library.getChildCount(); i++) {
            System.out.println("Library: " + ((TextView) library.getChildAt(i).findViewById(R.id.name)).getText());
        }
    }
}
