/*
 * Serializable invite entry with total coins, creation time, a phone string and last coins, all
 * kept as strings. It always reports TYPE_TOTAL, whatever its field values.
 */
package com.alvonix.news.data.invite;

import java.io.Serializable;

public class InviteeTotalInfo extends InviteItem implements Serializable {
    private String total_coins;
    private String ctime;
    private String tel;
    private String last_coins;

    public String getTotal_coins() {
        return total_coins;
    }

    /**
     * The parameter is named income, but it fills total_coins.
     */
    public void setTotal_coins(String income) {
        this.total_coins = income;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLast_coins() {
        return last_coins;
    }

    public void setLast_coins(String last_coins) {
        this.last_coins = last_coins;
    }

    @Override
    public String toString() {
        // Includes getType(), so the text ends with type=1 for every instance.
        return "InviteeTotalInfo{" +
                "total_coins=" + total_coins +
                ", ctime='" + ctime + '\'' +
                ", tel='" + tel + '\'' +
                ", last_coins=" + last_coins +
                ", type=" + getType() +
                '}';
    }

    @Override
    public int getType() {
        return TYPE_TOTAL;
    }
}
