package com.alvonix.news.data.invite;

import java.io.Serializable;

/**
 * One income that an invitee brought: when (ctime, unix seconds as text), from what and how many
 * coins.
 */
public class InviteeDetailInfo extends InviteItem implements Serializable {
    private String ctime;
    private String primary_source;
    private String amount;
    private String tel;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getPrimary_source() {
        return primary_source;
    }

    public void setPrimary_source(String primary_source) {
        this.primary_source = primary_source;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    @Override
    public int getType() {
        return TYPE_DETAIL;
    }
}
