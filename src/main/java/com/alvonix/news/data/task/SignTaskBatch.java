/*
 * Holds the seven weekday sign-in reward strings that Gson maps from the keys Mon through Sun,
 * plus a received flag and a count of sign-in days. Each weekday getter adds a leading "+" for
 * display. getSignMoneyList gathers the seven prefixed values in Monday-to-Sunday order, so a view
 * can index them by day.
 */
package com.alvonix.news.data.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignTaskBatch implements Serializable {

    @SerializedName("Mon")
    private String mon;

    @SerializedName("Tues")
    private String tues;

    @SerializedName("Wed")
    private String wed;

    @SerializedName("Thur")
    private String thur;

    @SerializedName("Fri")
    private String fri;

    @SerializedName("Sta")
    private String sta;

    @SerializedName("Sun")
    private String sun;

    private boolean isReceived;

    /** 签到天数 */
    private int signDay;

    /**
     * The "+" is added on every read and is not stored; a field that is null reads as "+null",
     * because string concatenation turns null into that text.
     */
    public String getMon() {
        return "+" + mon;
    }

    public void setMon(String mon) {
        this.mon = mon;
    }

    public String getTues() {
        return "+" + tues;
    }

    public void setTues(String tues) {
        this.tues = tues;
    }

    public String getWed() {
        return "+" + wed;
    }

    public void setWed(String wed) {
        this.wed = wed;
    }

    public String getThur() {
        return "+" + thur;
    }

    public void setThur(String thur) {
        this.thur = thur;
    }

    public String getFri() {
        return "+" + fri;
    }

    public void setFri(String fri) {
        this.fri = fri;
    }

    public String getSta() {
        return "+" + sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public String getSun() {
        return "+" + sun;
    }

    public boolean isReceived() {
        return isReceived;
    }

    public void setReceived(boolean isReceived) {
        this.isReceived = isReceived;
    }

    public void setSun(String sun) {
        this.sun = sun;
    }

    public int getSignDay() {
        return signDay;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
    }

    /**
     * Returns a new list of exactly seven entries on each call, with index 0 for Monday through
     * index 6 for Sunday; for example, mon = "10" makes the first entry "+10".
     */
    public List<String> getSignMoneyList() {
        List<String> str = new ArrayList<String>();
        str.add(getMon());
        str.add(getTues());
        str.add(getWed());
        str.add(getThur());
        str.add(getFri());
        str.add(getSta());
        str.add(getSun());
        return str;
    }
}
