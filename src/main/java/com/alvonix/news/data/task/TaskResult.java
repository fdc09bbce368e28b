/*
 * Serializable result of a task request: a result string compared against OK, a frequency count, a
 * sign-in string, two guide fields, an amount and a flag, each read and written through plain
 * accessors.
 */
package com.alvonix.news.data.task;

import java.io.Serializable;

public class TaskResult implements Serializable {

    /**
     * Value of result to compare against; this class never compares result to it itself.
     */
    public static final String OK = "ok";

    private String result;

    private int frequency;

    private String sign_in;

    private int guide_can_withdraw;

    private String guide_info;

    private String amount;

    private boolean pkFlag;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    @Override
    public String toString() {
        // Includes only result and frequency; for example, result "ok" with frequency 3 prints
        // "result = ok, frequency = 3".
        return "result = " + result + ", frequency = " + frequency;
    }

    public String getSign_in() {
        return sign_in;
    }

    public void setSign_in(String sign_in) {
        this.sign_in = sign_in;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGuide_info() {
        return guide_info;
    }

    public void setGuide_info(String guide_info) {
        this.guide_info = guide_info;
    }

    public int getGuide_can_withdraw() {
        return guide_can_withdraw;
    }

    public void setGuide_can_withdraw(int guide_can_withdraw) {
        this.guide_can_withdraw = guide_can_withdraw;
    }

    public boolean isPkFlag() {
        return pkFlag;
    }

    public void setPkFlag(boolean pkFlag) {
        this.pkFlag = pkFlag;
    }
}
