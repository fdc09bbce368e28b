package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

/**
 * A hot search word; an empty url searches the news list, a url opens that page.
 */
public class HotwordItem implements Serializable {
    private String name;
    private String url;
    private double heatRate;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public double getHeatRate() {
        return heatRate;
    }
}
