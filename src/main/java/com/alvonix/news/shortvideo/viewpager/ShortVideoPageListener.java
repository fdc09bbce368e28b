/*
 * Callback contract through which a short-video pager reports that it has finished initializing,
 * that a page was released, and that a page was selected.
 */
package com.alvonix.news.shortvideo.viewpager;

/**
 * 页面状态改变回调接口
 */
public interface ShortVideoPageListener {

    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean bottom);
}
