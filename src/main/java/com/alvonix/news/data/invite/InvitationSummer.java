/*
 * Serializable invite summary: an image URL, an invite code, an is_master flag, and pupil count
 * and total income. The count and income are kept as strings rather than numbers, so any
 * arithmetic needs parsing first.
 */
package com.alvonix.news.data.invite;

import java.io.Serializable;

public class InvitationSummer implements Serializable {
    private String img_url;
    private String invite_code;
    private boolean is_master;
    private String pupil_num;
    private String pupil_total_income;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * Bean naming drops the is prefix of a boolean getter, so isIs_master and setIs_master both
     * map to the property is_master, matching the field.
     */
    public boolean isIs_master() {
        return is_master;
    }

    public void setIs_master(boolean is_master) {
        this.is_master = is_master;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    /**
     * 徒弟数量
     */
    public String getPupil_num() {
        return pupil_num;
    }

    public void setPupil_num(String pupil_num) {
        this.pupil_num = pupil_num;
    }

    public String getPupil_total_income() {
        return pupil_total_income;
    }

    public void setPupil_total_income(String pupil_total_income) {
        this.pupil_total_income = pupil_total_income;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. invite_code and pupil_num are wrapped in single
        // quotes; the other fields are not.
        return "InvitationSummer{" +
                "img_url=" + img_url +
                ", is_master=" + is_master +
                ", invite_code='" + invite_code + '\'' +
                ", pupil_num='" + pupil_num + '\'' +
                ", pupil_total_income=" + pupil_total_income +
                '}';
    }
}
