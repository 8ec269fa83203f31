/*
 * Supplies the four top-level tab fragments to a ViewPager by position, creating a new instance in
 * each getItem call. The page count comes from the constructor and is not checked against the four
 * positions getItem knows.
 */
package com.fenberen.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenberen.phone.ui.fragment.ChannelFragment;
import com.fenberen.phone.ui.fragment.DiscoverFragment;
import com.fenberen.phone.ui.fragment.HomeFragment;
import com.fenberen.phone.ui.fragment.MineFragment;

public class MyViewPagerAdapter extends FragmentPagerAdapter {


    private Fragment mFragment;
    private int size;


    public MyViewPagerAdapter(FragmentManager fm, int size) {
        super(fm);
        this.size = size;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to home, channel, discover and mine; any other position leaves
        // mFragment unchanged, so the previous fragment is returned, or null before the first
        // call.
        switch (position) {
            case 0:
                mFragment = HomeFragment.newInstance();
                break;
            case 1:
                mFragment = ChannelFragment.newInstance();
                break;
            case 2:
                mFragment = DiscoverFragment.newInstance();
                break;
            case 3:
                mFragment = MineFragment.newInstance();
                break;
        }
        return mFragment;
    }


    @Override
    public int getCount() {
        // Returns the count given to the constructor.
        return size;
    }
}
