/*
 * Launches MainActivity under Robolectric and checks that its tab bar holds exactly three tabs,
 * titled Home, Share and Link in that order. The After hook destroys every screen that Settle
 * opened, so each test starts without leftover activities.
 */
package com.example.fileexplorerfinal;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void close() {
        Settle.closeAll();
    }

    @Test
    public void startsWithItsThreeTabs() {
        MainActivity activity = Settle.open(MainActivity.class, null).get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Share", tabs.getTabAt(1).getText().toString());
        assertEquals("Link", tabs.getTabAt(2).getText().toString());
    }
}
