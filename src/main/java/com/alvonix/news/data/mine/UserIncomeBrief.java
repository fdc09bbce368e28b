/*
 * A Serializable summary of a user's coin income, plus an invite code and several link fields,
 * filled by matching response keys to these field names. Every value, including the coin counts,
 * is kept as a string, so callers must parse the counts before any arithmetic and must handle null
 * or non-numeric text. The accessors only store and return values and supply no defaults beyond
 * null.
 */
package com.alvonix.news.data.mine;

import java.io.Serializable;

public class UserIncomeBrief implements Serializable{
    private String invite_code;
    /**
     * The coin amounts are strings, so "12" and "12.5" both pass through unchanged; comparing them
     * as text would rank "9" above "10".
     */
    private String total_coin;
    private String today_coin;
    private String last_coin;
    private String today_read;
    private String game_url;
    private String withdrawcenter;
    private String invitation;
    private String incomedetails;
    private String pddmallorder;

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(String total_coin) {
        this.total_coin = total_coin;
    }

    public String getToday_coin() {
        return today_coin;
    }

    public void setToday_coin(String today_coin) {
        this.today_coin = today_coin;
    }

    public String getLast_coin() {
        return last_coin;
    }

    public void setLast_coin(String last_coin) {
        this.last_coin = last_coin;
    }

    /**
     * Prints only the three coin fields and today_read; the invite code and the link fields are
     * left out, so two briefs that differ only in their links print the same.
     */
    @Override
    public String toString() {
        return "UserIncomeBrief{" +
                "total_coin=" + total_coin +
                ", today_coin=" + today_coin +
                ", last_coin=" + last_coin +
                ", today_read '= "+today_read+'\''+
                '}';
    }

    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public String getWithdrawcenter() {
        return withdrawcenter;
    }

    public void setWithdrawcenter(String withdrawcenter) {
        this.withdrawcenter = withdrawcenter;
    }

    public String getInvitation() {
        return invitation;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public String getIncomedetails() {
        return incomedetails;
    }

    public void setIncomedetails(String incomedetails) {
        this.incomedetails = incomedetails;
    }

    public String getPddmallorder() {
        return pddmallorder;
    }

    public void setPddmallorder(String pddmallorder) {
        this.pddmallorder = pddmallorder;
    }

    public String getToday_read() {
        return today_read;
    }

    public void setToday_read(String today_read) {
        this.today_read = today_read;
    }
}
