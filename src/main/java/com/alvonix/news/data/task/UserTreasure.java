package com.alvonix.news.data.task;

import java.io.Serializable;

/**
 * One line of the treasure marquee: a user's nickname and the coins the user got.
 */
public class UserTreasure implements Serializable {
    private String nickname;
    private String coins;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }
}
