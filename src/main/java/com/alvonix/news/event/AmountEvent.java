/*
 * Wraps one amount string that is fixed once constructed.
 */
package com.alvonix.news.event;

public class AmountEvent {

    private String amount;

    public AmountEvent(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }
}
