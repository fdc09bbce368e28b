/*
 * Serializable income snapshot: an image string, total and current coin counts as longs, today's
 * read time as text, and a list of WithdrawRecord entries.
 */
package com.alvonix.news.data.income;

import java.io.Serializable;
import java.util.List;

public class IncomeModel implements Serializable {

    private String image;
    private long total_coin;
    private long current_coin;
    private String today_read_time;
    /**
     * Marked transient because WithdrawRecord is not Serializable, so serializing a non-empty list
     * would throw NotSerializableException; a deserialized copy has null here instead.
     */
    private transient List<WithdrawRecord> income_list;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(long total_coin) {
        this.total_coin = total_coin;
    }

    public long getCurrent_coin() {
        return current_coin;
    }

    public void setCurrent_coin(long current_coin) {
        this.current_coin = current_coin;
    }

    public String getToday_read_time() {
        return today_read_time;
    }

    public void setToday_read_time(String today_read_time) {
        this.today_read_time = today_read_time;
    }

    public List<WithdrawRecord> getIncome_list() {
        return income_list;
    }

    public void setIncome_list(List<WithdrawRecord> income_list) {
        this.income_list = income_list;
    }
}
