/*
 * Backs a ViewPager with fragments described by FragmentRegInfo enum values, kept in the order of
 * the given list. setFragmentRegInfo reuses existing fragments whose id is still listed and
 * creates the rest by reflection from each entry's fragment class. Item ids come from the enum
 * ordinal, so a reused fragment keeps its id across updates. POSITION_NONE makes the pager
 * re-query every page after each change.
 */
package com.alvonix.news.adapter;

import android.support.annotation.MainThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alvonix.news.fragment.FragmentRegInfo;
import com.alvonix.news.fragment.MainPageBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentPageAdapter extends FragmentPagerAdapter{

    private List<MainPageBaseFragment> fragments = new ArrayList<>();

    public TabFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<MainPageBaseFragment> getFragmentList() {
        return fragments;
    }


    /**
     * First saves the fragments still listed, then rebuilds the list in the new order. For
     * example, old [A, B] with new [B, C] keeps B, creates C and drops A. A matched fragment is
     * removed from tempF, so a value listed twice gets a new instance for its second entry.
     */
    @MainThread
    public void setFragmentRegInfo(List<FragmentRegInfo> reg) {
        List<MainPageBaseFragment> tempF = new ArrayList<>();
        for(MainPageBaseFragment fragment : fragments) {
            if(reg.contains(fragment.getFragmentRegID())) {
                tempF.add(fragment);
            }
        }
        fragments.clear();

        for (FragmentRegInfo s : reg) {
            boolean hasF = false;
            for (MainPageBaseFragment f : tempF) {
                if (f.getFragmentRegID() == s) {
                    fragments.add(f);
                    tempF.remove(f);
                    hasF = true;
                    break;
                }
            }


            if (!hasF) {
                MainPageBaseFragment f = null;
                try {
                    // Requires an accessible no-argument constructor. If reflection throws either
                    // caught exception, the entry is skipped, and the pager ends up with fewer
                    // pages than there are entries.
                    f = (MainPageBaseFragment) s.mFragmentClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (f != null) {
                    fragments.add(f);
                }
            }
        }
    }

    public void clear()
    {
        fragments.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Fragment.getTag is null until the fragment has been added with a tag, so the title can
        // be null for a fragment that was just created.
        return fragments.get(position).getTag();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to find an already added fragment, so each
        // FragmentRegInfo value maps to a single stable page id.
        return fragments.get(position).getFragmentRegID().ordinal();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
