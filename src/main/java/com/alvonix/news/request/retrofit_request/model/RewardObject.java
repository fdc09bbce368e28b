package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

/**
 * The coins given for opening a magic box: {"amount": int}.
 */
public class RewardObject implements Serializable {
    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
