/*
 * Mutable reward result: an int reward that starts at 0 and an error flag that starts false, both
 * changed through the setters.
 */
package com.alvonix.news.rxbus;

import java.io.Serializable;

public class ShowMagicBoxRewardInNewsAndVideoFragment implements Serializable {
    private int reward;
    private boolean error = false;

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
