// Stand-in for com.google.android.material.tabs.TabLayout: a horizontal row of tab labels. The
// first tab added is selected; tapping a label (or Tab.select()) selects its tab and tells the
// listeners; TabLayoutOnPageChangeListener keeps the selected tab in step with a ViewPager.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Extends LinearLayout, so the tabs share the width equally and never scroll; the library's
 * TabLayout is a HorizontalScrollView.
 */
public class TabLayout extends LinearLayout {
    public interface BaseOnTabSelectedListener<T extends Tab> {
        void onTabSelected(T tab);

        void onTabUnselected(T tab);

        void onTabReselected(T tab);
    }

    public interface OnTabSelectedListener extends BaseOnTabSelectedListener<Tab> {
    }

    public static class Tab {
        private final TabLayout parent;
        private final TextView label;
        private int position = -1;

        Tab(TabLayout parent) {
            this.parent = parent;
            label = new TextView(parent.getContext());
            label.setGravity(Gravity.CENTER);
            label.setAllCaps(true);
            int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            label.setPadding(pad, pad, pad, pad);
            label.setOnClickListener(v -> select());
        }

        public Tab setText(CharSequence text) {
            label.setText(text);
            return this;
        }

        public CharSequence getText() {
            return label.getText();
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            parent.selectTab(this);
        }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < tabLayout.tabs.size() && tabLayout.selected != tabLayout.tabs.get(position)) {
                tabLayout.selectTab(tabLayout.tabs.get(position));
            }
        }

        /**
         * Empty here; the library moves its selection indicator while the page scrolls.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /**
     * There is no check that the tab came from this layout; the library throws
     * IllegalArgumentException for a tab of another TabLayout.
     */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        show(tab, false);
        if (selected == null) {
            selectTab(tab);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void selectTab(Tab tab) {
        Tab old = selected;
        if (old != tab) {
            selected = tab;
            if (old != null) {
                show(old, false);
            }
            show(tab, true);
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old == tab) {
                l.onTabReselected(tab);
            } else {
                if (old != null) {
                    l.onTabUnselected(old);
                }
                l.onTabSelected(tab);
            }
        }
    }

    /**
     * The selected tab is shown by bold text and full opacity, where the library draws an
     * indicator line under it.
     */
    private static void show(Tab tab, boolean isSelected) {
        tab.label.setSelected(isSelected);
        tab.label.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        tab.label.setAlpha(isSelected ? 1f : 0.6f);
    }
}
