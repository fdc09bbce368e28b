package com.alvonix.news.data.income;

import java.io.Serializable;

/**
 * A withdraw account bound to the user: type 0 is Alipay, 1 is WeChat.
 */
public class AccountModel implements Serializable {
    private int type;
    private String nick_name;
    private String open_id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    @Override
    public String toString() {
        return "AccountModel{" +
                "type=" + type +
                ", nick_name='" + nick_name + '\'' +
                ", open_id='" + open_id + '\'' +
                '}';
    }
}
