package com.alvonix.news.data.invite;

import java.io.Serializable;

/**
 * An invitee who has gone quiet and can be woken: phone, nickname and member id.
 */
public class InviteeAwakenInfo extends InviteItem implements Serializable {
    private String tel;
    private String nick_name;
    private String member_id;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    @Override
    public int getType() {
        return TYPE_AWAKEN;
    }
}
