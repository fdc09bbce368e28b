package com.alvonix.news.view.PagerBottomTabStrip;

/**
 * onRepeat is reported instead of onSelected when the already selected tab is tapped again.
 */
public interface TabSelectionListener {

    /**
     * onTabSelected.
     *
     * @param newIndex new index
     * @param oldIndex old index
     */
    void onSelected(int newIndex, int oldIndex);

    /**
     * onTabSelectedRepeat.
     * @param selectedIndex index
     */
    void onRepeat(int selectedIndex);
}
