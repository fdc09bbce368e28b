/*
 * Read-only bundle of two int timing values and ten String fields holding texts and image or
 * button URLs, held by RewardVideoNativeMaterialModel as its video field. Nothing here assigns the
 * fields, so unset ints read as 0 and unset Strings as null.
 */
package com.alvonix.news.rewardvideo.model;

import java.io.Serializable;

public class RewardVideoAdsVideoModel implements Serializable{
    private int iconstarttime;
    private int iconoffsettime;
    private String iconbuttontext;
    private String preimgurl;
    private String endimgurl;
    private String endiconurl;
    private String enddesc;
    private String endtitle;
    private String endcomments;
    private String endbutton;
    /**
     * endrating is a String, so any numeric use needs parsing by the caller, which must also
     * handle null.
     */
    private String endrating;
    private String endbuttonurl;

    public int getIconstarttime() {
        return iconstarttime;
    }

    public int getIconoffsettime() {
        return iconoffsettime;
    }

    public String getIconbuttontext() {
        return iconbuttontext;
    }

    public String getPreimgurl() {
        return preimgurl;
    }

    public String getEndimgurl() {
        return endimgurl;
    }

    public String getEndiconurl() {
        return endiconurl;
    }

    public String getEnddesc() {
        return enddesc;
    }

    public String getEndtitle() {
        return endtitle;
    }

    public String getEndcomments() {
        return endcomments;
    }

    public String getEndbutton() {
        return endbutton;
    }

    public String getEndrating() {
        return endrating;
    }

    public String getEndbuttonurl() {
        return endbuttonurl;
    }
}
