/*
 * Tip state for one tab, identified by a FragmentRegInfo value: tip text, an image URL and a
 * red-dot flag. equals and hashCode use only regInfo's ordinal, so a Set or Map keeps one entry
 * per tab even while that tab's tip state changes.
 */
package com.alvonix.news.data.tabcontrol;

import android.text.TextUtils;

import com.alvonix.news.fragment.FragmentRegInfo;

import java.io.Serializable;

public class TabStatusInfo implements Serializable{
    private FragmentRegInfo regInfo;
    private String tips;
    private String img_url;
    private boolean red_dot_status;

    public TabStatusInfo(FragmentRegInfo regInfo) {
        this.regInfo = regInfo;
    }

    public TabStatusInfo(FragmentRegInfo regInfo, String tips, String img_url, boolean red_dot_status) {
        this.regInfo = regInfo;
        this.tips = tips;
        this.img_url = img_url;
        this.red_dot_status = red_dot_status;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public boolean isRed_dot_status() {
        return red_dot_status;
    }

    public void setRed_dot_status(boolean red_dot_status) {
        this.red_dot_status = red_dot_status;
    }

    /**
     * Copies state only when the other object refers to the same regInfo instance; a null argument
     * or a different tab leaves this object unchanged.
     */
    public void setStatus(TabStatusInfo tabStatusInfo){
        if (tabStatusInfo!=null&&tabStatusInfo.regInfo==regInfo){
            tips = tabStatusInfo.tips;
            img_url = tabStatusInfo.img_url;
            red_dot_status = tabStatusInfo.red_dot_status;
        }
    }
    /**
     * Compares the tab, the tips and the image, but not red_dot_status, so two objects that differ
     * only in the red dot count as equal here.
     */
    public boolean isTipStatusEquals(Object obj){
        if (obj instanceof TabStatusInfo){
            return regInfo.ordinal()==((TabStatusInfo) obj).regInfo.ordinal()&&
                    TextUtils.equals(tips,((TabStatusInfo) obj).tips)&&
                    TextUtils.equals(img_url,((TabStatusInfo) obj).img_url);
        }
        return false;
    }

    public boolean isTipStatusValid(){
        return red_dot_status||!TextUtils.isEmpty(tips)||!TextUtils.isEmpty(img_url);
    }

    /**
     * Clears the tips and image to empty strings rather than null; TextUtils.isEmpty treats both
     * alike, so isTipStatusValid returns false after this call.
     */
    public void invalidTipStatus(){
        red_dot_status = false;
        tips = "";
        img_url = "";
    }

    /**
     * regInfo must be non-null, because both hashCode and equals call ordinal() on it.
     */
    @Override
    public int hashCode() {
        return regInfo.ordinal();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TabStatusInfo){
            return regInfo.ordinal() == ((TabStatusInfo) obj).regInfo.ordinal();
        }
        return false;
    }
}
