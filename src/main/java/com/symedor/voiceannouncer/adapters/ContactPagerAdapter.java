package com.symedor.voiceannouncer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the apps and contacts screens. Each fragment is a tab named by its title, in the order
 * the fragments are added.
 */
public class ContactPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> lstFragments = new ArrayList<>();
    private final List<String> lstTitles = new ArrayList<>();

    public ContactPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Adds a page at the end. Call before the adapter is set on the ViewPager.
     */
    public void addFragment(Fragment fragment, String title) {
        lstFragments.add(fragment);
        lstTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return lstFragments.get(position);
    }

    @Override
    public int getCount() {
        return lstFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lstTitles.get(position);
    }
}
