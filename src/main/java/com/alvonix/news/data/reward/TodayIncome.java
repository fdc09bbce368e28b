/*
 * Today's income split into three activities (read, watch and shortvideo), each with a coins
 * string and a time string. The accessors use snake_case names such as getToday_read_coins, while
 * the fields are camelCase, and every value starts null.
 */
package com.alvonix.news.data.reward;

public class TodayIncome {

    /**
     * Amounts and times are strings, so a missing key stays null rather than 0; null-check before
     * parsing.
     */
    private String todayReadCoins = null;
    private String todayWatchCoins = null;
    private String todayReadTime = null;
    private String todayWatchTime = null;
    private String todayShortvideoCoins = null;
    private String todayShortvideoTime = null;


    public String getToday_read_coins() {
        return todayReadCoins;
    }

    public void setToday_read_coins(String todayReadCoins) {
        this.todayReadCoins = todayReadCoins;
    }



    public String getToday_watch_coins() {
        return todayWatchCoins;
    }

    public void setToday_watch_coins(String todayWatchCoins) {
        this.todayWatchCoins = todayWatchCoins;
    }



    public String getToday_read_time() {
        return todayReadTime;
    }

    public void setToday_read_time(String todayReadTime) {
        this.todayReadTime = todayReadTime;
    }



    public String getToday_watch_time() {
        return todayWatchTime;
    }

    public void setToday_watch_time(String todayWatchTime) {
        this.todayWatchTime = todayWatchTime;
    }

    /**
     * The shortvideo pair is declared setter-first on single lines but behaves like the read and
     * watch accessors.
     */
    public void setToday_shortvideo_coins(String todayShortvideoCoins) { this.todayShortvideoCoins = todayShortvideoCoins; }

    public String getToday_shortvideo_coins() { return todayShortvideoCoins; }

    public void setToday_shortvideo_time(String todayShortvideoTime) { this.todayShortvideoTime = todayShortvideoTime; }

    public String getToday_shortvideo_time() { return todayShortvideoTime; }
}
