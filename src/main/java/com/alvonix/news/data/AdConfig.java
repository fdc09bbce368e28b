/*
 * Plain holder for one ad slot's settings: where it shows, its image and action, display interval,
 * countdown, click costs and reward flags. Accessors use underscored names such as
 * getDisplay_interval while the fields are camelCase, so anything that binds by accessor name sees
 * the underscored form.
 */
package com.alvonix.news.data;

public class AdConfig {
    private String location;
    private String image;
    private String action;
    /**
     * Kept as a String, not a number; nothing here parses it.
     */
    private String displayInterval;
    /**
     * Defaults to 0 when never set, as does clickCloseConsume.
     */
    private int clickImageConsume;
    private int clickCloseConsume;
    private String countDownTimer;
    /**
     * The three Boolean flags start at false, false and true, but their boxed setters accept null,
     * so these getters may return null after a set.
     */
    private Boolean visibility = false;
    private Boolean canGetReward = false;
    private Boolean haveGotAll = true;
    /**
     * Unlike the flags above, this one is a primitive and can never be null.
     */
    private boolean needUpdateToken = false;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDisplay_interval() {
        return displayInterval;
    }

    public void setDisplay_interval(String displayInterval) {
        this.displayInterval = displayInterval;
    }

    public int getClick_image_consume() {
        return clickImageConsume;
    }

    public void setClick_image_consume(int clickImageConsume) {
        this.clickImageConsume = clickImageConsume;
    }

    public int getClick_close_consume() {
        return clickCloseConsume;
    }

    public void setClick_close_consume(int clickCloseConsume) {
        this.clickCloseConsume = clickCloseConsume;
    }

    public String getCount_down_timer() {
        return countDownTimer;
    }

    public void setCount_down_timer(String countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    public Boolean getVisibility() {
        return visibility;
    }

    public void setVisibility(Boolean visibility) {
        this.visibility = visibility;
    }

    public Boolean getCan_get_reward() {
        return canGetReward;
    }

    public void setCan_get_reward(Boolean canGetReward) {
        this.canGetReward = canGetReward;
    }

    public Boolean getHave_got_all() {
        return haveGotAll;
    }

    public void setHave_got_all(Boolean haveGotAll) {
        this.haveGotAll = haveGotAll;
    }

    public boolean isNeed_update_token() {
        return needUpdateToken;
    }

    public void setNeed_update_token(boolean needUpdateToken) {
        this.needUpdateToken = needUpdateToken;
    }
}
