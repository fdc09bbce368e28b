/*
 * Supplies a pager with one page per news item: it adds an item's content view to the pager when
 * the page is created and removes the view when the page is destroyed. The page list is held by
 * reference, and release empties it and drops the reference.
 */
package com.android.newsflow.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.newsflow.home.news.NewsItem;

import java.util.ArrayList;

/**
 * ViewPager adapter
 */
public class NewsPagerAdapter extends PagerAdapter {

    private ArrayList<NewsItem> mPages;

    public NewsPagerAdapter(ArrayList<NewsItem> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages != null ? mPages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        // A position past the end of the list adds nothing and returns null.
        if (position < mPages.size()) {
            container.addView(mPages.get(position).getContentView());
            v = mPages.get(position).getContentView();
        }
        return v;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages != null && mPages.size() > 0 ? mPages.get(position).getTitle() : "";
    }

    public void release() {
        if (mPages != null && mPages.size() > 0)
            mPages.clear();
        mPages = null;
    }

    @Override
    public int getItemPosition(Object object) {
        // A page whose view has no first child reports POSITION_NONE, so the pager destroys and
        // recreates it on the next data change; other pages keep their place.
        View v = ((ViewGroup) object).getChildAt(0);
        if (v == null)
            return POSITION_NONE;
        return POSITION_UNCHANGED;
    }
}
