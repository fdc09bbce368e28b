/*
 * Wraps a list of Banner objects as a task-list row whose type is 2, handing back the same list
 * reference the constructor received.
 */
package com.alvonix.news.data.task;

import java.util.List;

public class BannerListItem extends TaskItem<List<Banner>> {

    private List<Banner> banners;

    public BannerListItem(List<Banner> banner) {
        banners = banner;
    }

    @Override
    public List<Banner> getData() {
        return banners;
    }

    @Override
    public int getType() {
        return 2;
    }
}
