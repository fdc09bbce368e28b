/*
 * Holds one int count, which is zero until setCount runs.
 */
package com.alvonix.news.data.income;

public class CountInfo{
    private int count;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
