/*
 * One reward step that pairs the int min with the int coin. The no-argument constructor lets
 * deserializers create the object and fill it through setters, while the two-argument constructor
 * builds a step in code, for example new LevelInfo(5, 10).
 */
package com.alvonix.news.data.readingprogress;

import java.io.Serializable;

public class LevelInfo implements Serializable{
    public LevelInfo() {
    }

    public LevelInfo(int min, int coin) {
        this.min = min;
        this.coin = coin;
    }

    private int min;
    private int coin;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

}
