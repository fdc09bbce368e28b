package com.android.newsflow.shortvideos.data;

/**
 * One short video: the page that plays it, its cover picture and its title.
 */
public class VideoData {
    private final String article_url;
    private final String image_url;
    private final String title;

    public VideoData(String article_url, String image_url, String title) {
        this.article_url = article_url;
        this.image_url = image_url;
        this.title = title;
    }

    public String getArticle_url() {
        return article_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }
}
