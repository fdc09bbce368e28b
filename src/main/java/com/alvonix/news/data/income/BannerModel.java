package com.alvonix.news.data.income;

import com.alvonix.news.data.task.Banner;

import java.io.Serializable;
import java.util.List;

/**
 * The income page's banners and its introduction lines (keys banner and intro).
 */
public class BannerModel implements Serializable {
    private List<Banner> banner;
    private List<Intro> intro;

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public List<Intro> getIntro() {
        return intro;
    }

    public void setIntro(List<Intro> intro) {
        this.intro = intro;
    }
}
