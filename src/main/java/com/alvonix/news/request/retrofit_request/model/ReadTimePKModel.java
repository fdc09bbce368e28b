/*
 * Serializable bean of twenty-two private fields read and written through getter/setter pairs that
 * store and return values unchanged, with no validation or derived values. Time-like data is split
 * by type: duringTime, remainTime, siteTime and endMinute are strings, while pkTime,
 * turntableTime, requestIntervalTime and siteMinute are ints, so callers must parse the string
 * forms themselves.
 */
package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;
import java.util.List;

public class ReadTimePKModel implements Serializable {
    /**
     * stage is a free int; this class defines and checks no set of values for it.
     */
    private int stage;
    private int totalCoin;
    private int number;
    private String duringTime;
    /**
     * The accessors are isAccount()/setAccount(), so a JavaBeans-style mapper sees a property
     * named account, while a field-based mapper uses isAccount.
     */
    private boolean isAccount;
    private boolean flag;
    private int numberOfPeople;
    /**
     * displayBanner is an int, not a boolean, so every value the source sends is kept as is.
     */
    private int displayBanner;
    private int turntableTime;
    /**
     * Each int time field stores a bare number; the class attaches no unit or conversion to any of
     * them.
     */
    private int requestIntervalTime;
    /**
     * getMemberName returns this same list reference, so changes a caller makes to it show up in
     * the model.
     */
    private List<String> memberName;
    /**
     * Plain int with no range check; setPercent accepts values outside 0 to 100.
     */
    private int percent;
    private int pkTime;
    private String remainTime;
    /**
     * rank, overCompetitors, fallPeople and competitive are independent ints; nothing here ties
     * them to numberOfPeople.
     */
    private int rank;
    private int overCompetitors;
    private String siteTime;
    private int site;
    private String endMinute;
    private int fallPeople;
    private int competitive;
    private int siteMinute;

    public int getDisplayBanner() {
        return displayBanner;
    }

    public void setDisplayBanner(int displayBanner) {
        this.displayBanner = displayBanner;
    }

    public boolean isAccount() {
        return isAccount;
    }

    public void setAccount(boolean account) {
        isAccount = account;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(String duringTime) {
        this.duringTime = duringTime;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public int getTurntableTime() {
        return turntableTime;
    }

    public void setTurntableTime(int turntableTime) {
        this.turntableTime = turntableTime;
    }

    public int getRequestIntervalTime() {
        return requestIntervalTime;
    }

    public void setRequestIntervalTime(int requestIntervalTime) {
        this.requestIntervalTime = requestIntervalTime;
    }

    public List<String> getMemberName() {
        return memberName;
    }

    public void setMemberName(List<String> memberName) {
        this.memberName = memberName;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getPkTime() {
        return pkTime;
    }

    public void setPkTime(int pkTime) {
        this.pkTime = pkTime;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getOverCompetitors() {
        return overCompetitors;
    }

    public void setOverCompetitors(int overCompetitors) {
        this.overCompetitors = overCompetitors;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public String getSiteTime() {
        return siteTime;
    }

    public void setSiteTime(String siteTime) {
        this.siteTime = siteTime;
    }

    public String getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(String endMinute) {
        this.endMinute = endMinute;
    }

    public int getFallPeople() {
        return fallPeople;
    }

    public void setFallPeople(int fallPeople) {
        this.fallPeople = fallPeople;
    }

    public int getCompetitive() {
        return competitive;
    }

    public void setCompetitive(int competitive) {
        this.competitive = competitive;
    }

    public int getSiteMinute() {
        return siteMinute;
    }

    public void setSiteMinute(int siteMinute) {
        this.siteMinute = siteMinute;
    }
}
