/*
 * Yesterday's counterpart of TodayIncome: read, watch and shortvideo each have coins and time
 * strings. They sit behind accessors prefixed yesterday_, such as getYesterday_watch_time, over
 * camelCase fields.
 */
package com.alvonix.news.data.reward;

public class YesterdayIncome {

    /**
     * Every field starts null, so a payload lacking a key leaves that getter returning null, not
     * "0"; any arithmetic needs the string parsed first.
     */
    private String yesterdayReadCoins = null;
    private String yesterdayWatchCoins = null;
    private String yesterdayReadTime = null;
    private String yesterdayWatchTime = null;
    /**
     * Here time is declared before coins, unlike in TodayIncome; declaration order doesn't affect
     * the accessors.
     */
    private String yesterdayShortvideoTime = null;
    private String yesterdayShortvideoCoins = null;


    public String getYesterday_read_coins() {
        return yesterdayReadCoins;
    }

    public void setYesterday_read_coins(String yesterdayReadCoins) {
        this.yesterdayReadCoins = yesterdayReadCoins;
    }



    public String getYesterday_watch_coins() {
        return yesterdayWatchCoins;
    }

    public void setYesterday_watch_coins(String yesterdayWatchCoins) {
        this.yesterdayWatchCoins = yesterdayWatchCoins;
    }



    public String getYesterday_read_time() {
        return yesterdayReadTime;
    }

    public void setYesterday_read_time(String yesterdayReadTime) {
        this.yesterdayReadTime = yesterdayReadTime;
    }



    public String getYesterday_watch_time() {
        return yesterdayWatchTime;
    }

    public void setYesterday_watch_time(String yesterdayWatchTime) {
        this.yesterdayWatchTime = yesterdayWatchTime;
    }

    /**
     * The setters store the value as given, null or empty included, with no format check.
     */
    public void setYesterday_shortvideo_coins(String yesterdayShortvideoCoins) { this.yesterdayShortvideoCoins = yesterdayShortvideoCoins; }

    public String getYesterday_shortvideo_coins() { return yesterdayShortvideoCoins; }

    public void setYesterday_shortvideo_time(String yesterdayShortvideoTime) { this.yesterdayShortvideoTime = yesterdayShortvideoTime; }

    public String getYesterday_shortvideo_time() { return yesterdayShortvideoTime; }
}
