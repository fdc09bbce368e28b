/*
 * Serializable coin-reward bean holding an action string and three counts, each behind a
 * getter/setter with no validation or derived values.
 */
package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

public class RewardCoinInfo implements Serializable {

    /**
     * 下面是金币激励奖励
     */

    private String act;

    /**
     * amount and repeat are plain ints, so zero or negative values pass through unchanged.
     */
    private int amount;

    private int repeat;

    private int cur_reward_num;//当前操作对应的奖励次数

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getCur_reward_num() {
        return cur_reward_num;
    }

    public void setCur_reward_num(int cur_reward_num) {
        this.cur_reward_num = cur_reward_num;
    }
}
