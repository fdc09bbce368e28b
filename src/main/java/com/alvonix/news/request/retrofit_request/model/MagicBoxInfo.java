/*
 * Serializable bean of ten private fields, each reached through a plain getter/setter pair that
 * stores and returns the value unchanged, with no checks, defaults or derived values. The
 * accessors keep the snake_case field names (getTarget_page, getHave_got), so any property-name
 * mapping sees those names.
 */
package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

public class MagicBoxInfo implements Serializable {
    private String target_page;
    /**
     * Both times are long, so values beyond the int range fit; the class never compares or
     * subtracts them itself.
     */
    private long current_time;
    private long last_got_time;
    /**
     * have_got and total_num are independent ints; nothing here keeps have_got within total_num.
     */
    private int have_got;
    private int total_num;
    /**
     * Four image strings, one per named status; this class stores all of them and picks none.
     */
    private String img_status_ready;
    private String img_status_get;
    private String img_status_countdown;
    private String img_status_finish;
    /**
     * Stored as given; zero or negative values are not rejected.
     */
    private int reward_waiting_mins;

    public String getTarget_page() {
        return target_page;
    }

    public void setTarget_page(String target_page) {
        this.target_page = target_page;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public long getLast_got_time() {
        return last_got_time;
    }

    public void setLast_got_time(long last_got_time) {
        this.last_got_time = last_got_time;
    }

    public int getHave_got() {
        return have_got;
    }

    public void setHave_got(int have_got) {
        this.have_got = have_got;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getImg_status_ready() {
        return img_status_ready;
    }

    public void setImg_status_ready(String img_status_ready) {
        this.img_status_ready = img_status_ready;
    }

    public String getImg_status_get() {
        return img_status_get;
    }

    public void setImg_status_get(String img_status_get) {
        this.img_status_get = img_status_get;
    }

    public String getImg_status_countdown() {
        return img_status_countdown;
    }

    public void setImg_status_countdown(String img_status_countdown) {
        this.img_status_countdown = img_status_countdown;
    }

    public String getImg_status_finish() {
        return img_status_finish;
    }

    public void setImg_status_finish(String img_status_finish) {
        this.img_status_finish = img_status_finish;
    }

    public int getReward_waiting_mins() {
        return reward_waiting_mins;
    }

    public void setReward_waiting_mins(int reward_waiting_mins) {
        this.reward_waiting_mins = reward_waiting_mins;
    }
}
