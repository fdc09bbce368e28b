/*
 * Serves a fixed list of prebuilt pages to a ViewPager, using each page view itself as the page's
 * key object. instantiateItem adds the stored view to the container and returns it, and
 * destroyItem removes it again. Titles come from a parallel array, and getTabView builds tab
 * header views from the same titles. clear drops every reference, after which getCount reports
 * zero.
 */
package com.alvonix.news.notification;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;

import java.util.ArrayList;

public class NotiPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private String[] titles;
    private Context mContext;

    public NotiPagerAdapter(Context context, ArrayList<View> views, String[] titles) {
        this.views = views;
        this.titles = titles;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list, as after clear, counts as no pages.
        return views != null ? views.size() : 0;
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
        // A position past the list yields null and adds nothing; this expects views to still be
        // set, so it is not meant to run after clear.
        if (position < views.size()) {
            container.addView(views.get(position));
            return (views.get(position));
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or too-short title array gives an empty title instead of throwing.
        return titles != null && titles.length > position ? titles[position] : "";
    }

    public void clear() {
        if (views != null && views.size() > 0) {
            views.clear();
        }
        views = null;
        titles = null;
        mContext = null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Each page is expected to be a ViewGroup; one with no first child is reported as gone so
        // the pager drops it on notifyDataSetChanged, and any other keeps its place.
        View v = ((ViewGroup) object).getChildAt(0);
        if (v == null) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    public View getTabView(int position) {
        // Needs mContext and titles, so call it before clear and with a position inside the titles
        // array.
        View v = LayoutInflater.from(mContext).inflate(R.layout.notification_tab,null);
        TextView title = (TextView) v.findViewById(R.id.textView);
        title.setText(titles[position]);
        return v;
    }
}
