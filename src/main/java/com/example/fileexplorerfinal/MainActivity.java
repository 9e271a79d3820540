/*
 * Builds the launcher's three tabs over a ViewPager whose adapter returns fixed fragment
 * instances. Paired listeners keep the selected tab and the shown page in step, and the first
 * onStart asks the Home fragment to take permissions.
 */
package com.example.fileexplorerfinal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.fileexplorerfinal.Fragments.HomeFragment;
import com.example.fileexplorerfinal.Fragments.LinkFragment;
import com.example.fileexplorerfinal.Fragments.ShareFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * The launcher: Home, Share and Link as pages of a ViewPager under a TabLayout.
 */
public class MainActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    HomeFragment homeFragment;
    /**
     * Set on the first onStart, so later starts, such as returning from another screen, skip
     * takePermissions; a recreated activity begins at false again.
     */
    boolean homeLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Home"));
        tabLayout.addTab(tabLayout.newTab().setText("Share"));
        tabLayout.addTab(tabLayout.newTab().setText("Link"));
        // Kept in a field because onStart calls takePermissions on this same instance, which the
        // adapter also hands to the pager.
        homeFragment = new HomeFragment();
        final Fragment[] pages = {homeFragment, new ShareFragment(), new LinkFragment()};
        // A limit of 3 with 3 pages keeps every page alive while switching tabs.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // Swipes update the tab here, and taps move the page below; without both, tabs and pages
        // drift apart.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The home lists load only through takePermissions, once Home's view exists.
        if (!homeLoaded) {
            homeLoaded = true;
            homeFragment.takePermissions();
        }
    }
}
