/*
 * Pages through a fixed list of prebuilt views. Each page object is the view itself:
 * instantiateItem adds it to the container and destroyItem removes it.
 */
package com.alvonix.news;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MainPagerAdapter extends PagerAdapter {
  private ArrayList<View> views;

  public MainPagerAdapter(ArrayList<View> views) {
    // The caller's list is kept by reference, so clear() below empties the caller's list too.
    this.views = views;
  }

  @Override public int getCount() {
    return views != null ? views.size() : 0;
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    View itemView = null;
    // A position past the end of the list adds nothing and returns null.
    if (position < views.size()) {
      container.addView(views.get(position));
      itemView = views.get(position);
    }
    return itemView;
  }

  @Override public CharSequence getPageTitle(int position) {
    return "";
  }

  public void clear() {
    if (views != null && views.size() > 0) {
      views.clear();
    }
    // Setting the list to null makes getCount return 0.
    views = null;
  }

  /**
   * Each page object is cast to ViewGroup. A page with no first child reports POSITION_NONE, so
   * ViewPager drops it on notifyDataSetChanged; every other page keeps its place.
   */
  @Override public int getItemPosition(Object object) {
    ViewGroup viewGroup = (ViewGroup) object;
    /*
     * 防止被view有空指针的情况
     */
    View tmpView = viewGroup.getChildAt(0);
    if (tmpView == null){
      return POSITION_NONE;
    }
    return POSITION_UNCHANGED;
  }
}
