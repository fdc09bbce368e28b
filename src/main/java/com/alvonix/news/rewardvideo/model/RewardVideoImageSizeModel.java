/*
 * Width and height as ints, both 0 until assigned; nested as image_size.
 */
package com.alvonix.news.rewardvideo.model;

import java.io.Serializable;

public class RewardVideoImageSizeModel implements Serializable{
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
