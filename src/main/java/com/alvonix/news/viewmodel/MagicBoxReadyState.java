/*
 * Serializable holder of three boolean flags for mission center, apprentice, and home or short
 * video, all false until set through their setters.
 */
package com.alvonix.news.viewmodel;

import java.io.Serializable;

public class MagicBoxReadyState implements Serializable {
    private boolean mission_center = false;
    private boolean apprentice = false;
    private boolean home_or_short_video = false;

    public boolean isMission_center() {
        return mission_center;
    }

    public void setMission_center(boolean mission_center) {
        this.mission_center = mission_center;
    }

    public boolean isApprentice() {
        return apprentice;
    }

    public void setApprentice(boolean apprentice) {
        this.apprentice = apprentice;
    }

    public boolean isHome_or_short_video() {
        return home_or_short_video;
    }

    public void setHome_or_short_video(boolean home_or_short_video) {
        this.home_or_short_video = home_or_short_video;
    }
}
