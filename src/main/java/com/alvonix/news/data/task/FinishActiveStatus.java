/*
 * Serializable bean of three completion flags for activity links, read and written through plain
 * getters and setters; TaskCenterInfo holds one instance as finish_active_status.
 */
package com.alvonix.news.data.task;

import java.io.Serializable;

public class FinishActiveStatus implements Serializable {

    /**
     * Each flag starts true, so a flag that is never set afterwards reports the finished state.
     */
    private boolean magic_box_lnk = true;//默认为true->是完成状态
    private boolean mini_game_lnk = true;
    private boolean play_mini_game_lnk = true;

    public boolean isMagic_box_lnk() {
        return magic_box_lnk;
    }

    public void setMagic_box_lnk(boolean magic_box_lnk) {
        this.magic_box_lnk = magic_box_lnk;
    }

    public boolean isMini_game_lnk() {
        return mini_game_lnk;
    }

    public void setMini_game_lnk(boolean mini_game_lnk) {
        this.mini_game_lnk = mini_game_lnk;
    }

    public boolean isPlay_mini_game_lnk() {
        return play_mini_game_lnk;
    }

    public void setPlay_mini_game_lnk(boolean play_mini_game_lnk) {
        this.play_mini_game_lnk = play_mini_game_lnk;
    }
}
