/*
 * Today's sign-in state: a day count, whether the user signed in today, a single deep link, a list
 * of LinkItem entries and a sign-in URL, all through plain accessors.
 */
package com.alvonix.news.data.task;

import java.io.Serializable;
import java.util.List;

public class TodaySignInfo implements Serializable {
    private int num;
    private boolean sign_today;
    private String deep_link;
    private List<LinkItem> deep_link_list;
    private String sign_url;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isSign_today() {
        return sign_today;
    }

    public void setSign_today(boolean sign_today) {
        this.sign_today = sign_today;
    }

    public String getDeep_link() {
        return deep_link;
    }

    public void setDeep_link(String deep_link) {
        this.deep_link = deep_link;
    }

    public List<LinkItem> getDeep_link_list() {
        return deep_link_list;
    }

    public void setDeep_link_list(List<LinkItem> deep_link_list) {
        this.deep_link_list = deep_link_list;
    }

    @Override
    public String toString() {
        // Prints only num, sign_today and deep_link, each after its own label; deep_link_list and
        // sign_url are left out. For example, it prints "number = 3, signToday = true, signToday =
        // null" when no deep link is set.
        String info = "number = " + num + ", signToday = " + sign_today + ", signToday = " + deep_link;
        return info;
    }

    public String getSign_url() {
        return sign_url;
    }

    public void setSign_url(String sign_url) {
        this.sign_url = sign_url;
    }
}
