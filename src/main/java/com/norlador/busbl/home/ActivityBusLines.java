/*
 * Hosts two tabs of bus lines, each a FragmentBusLines built for one type number taken from the
 * adapter's types array. The tab strip is bound to the pager, and the int extra EXTRAS_TYPE picks
 * the tab shown first.
 */
package com.norlador.busbl.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.R;

/**
 * Shows the Bus lines
 */
public class ActivityBusLines extends ActivityBase {

    public static final String EXTRAS_TYPE = "extrasType";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bus_lines;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove toolbar elevation
        ViewCompat.setElevation(toolbar, 0f);
        getSupportActionBar().setTitle(R.string.home__bus_lines);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // viewpager and tab layout
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new AdapterTabs(fragmentManager));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // After binding, the starting tab is chosen: type 1 opens tab 0, and any other value, such
        // as 2 or a missing extra read as 0, opens tab 1.
        tabLayout.setupWithViewPager(pager);
        // set which tab to show first
        pager.setCurrentItem(getIntent().getExtras().getInt(EXTRAS_TYPE) == 1 ? 0 : 1);
    }

    //adapter for tabs
    private class AdapterTabs extends FragmentStatePagerAdapter {

        // types of tabs
        private final int[] types = new int[]{1, 2};
        // name of tabs
        private final String[] tabNames = new String[]{getString(R.string.bus_lines__city), getString(R.string.bus_lines__city_out)};

        public AdapterTabs(FragmentManager fm) {
            super(fm);
        }

        //get fragment
        @Override
        public Fragment getItem(int position) {
            // A position maps to a type through types, so positions 0 and 1 give types 1 and 2;
            // types and tabNames must keep the same length and order so each title matches its
            // fragment.
            return FragmentBusLines.newInstance(types[position]);
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }
    }
}
