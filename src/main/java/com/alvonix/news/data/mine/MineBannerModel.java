/*
 * A Serializable pair of Banner lists; each setter stores the list reference without copying it,
 * so either list may be null or empty when a response omits it.
 */
package com.alvonix.news.data.mine;

import com.alvonix.news.data.task.Banner;

import java.io.Serializable;
import java.util.List;

public class MineBannerModel implements Serializable {

    private List<Banner> banner1;
    private List<Banner> banner2;

    public List<Banner> getBanner1() {
        return banner1;
    }

    public void setBanner1(List<Banner> banner1) {
        this.banner1 = banner1;
    }

    public List<Banner> getBanner2() {
        return banner2;
    }

    public void setBanner2(List<Banner> banner2) {
        this.banner2 = banner2;
    }
}
