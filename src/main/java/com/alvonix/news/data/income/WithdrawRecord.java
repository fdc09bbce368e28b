/*
 * Record of one withdrawal entry holding source, amount, creation time and act strings, all null
 * until set.
 */
package com.alvonix.news.data.income;

public class WithdrawRecord {
    /**
     * Holds the same value the act comment lists, so a record can be matched with
     * WITHDRAWALS_ALIPAY.equals(getAct()), which also copes with a null act.
     */
    public static final String WITHDRAWALS_ALIPAY = "withdrawals_alipay";
    private String primarySource;
    private String secondSource;
    private String amount;
    private String ctime;
    private String act; // 提现行为；withdrawals_alipay支付宝提现；

    /**
     * The accessors use snake_case names over camelCase fields, so a setter-based mapper keys on
     * primary_source, not primarySource.
     */
    public String getPrimary_source() {
        return primarySource;
    }

    public void setPrimary_source(String primarySource) {
        this.primarySource = primarySource;
    }

    public String getSecond_source() {
        return secondSource;
    }

    public void setSecond_source(String secondSource) {
        this.secondSource = secondSource;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }
}
