/*
 * Holds the string keys that name reward tasks in server requests, such as SIGN_IN, which
 * SignTaskViewHolder passes as the action of finishTask, plus a version string and two integer
 * codes grouped in nested interfaces.
 */
package com.alvonix.news.reward;

public class TaskConstants {
    public static final String SIGN_IN = "sign_in";
    public static final String READ_HOME_NEWS = "read_home_news";
    public static final String READ_PUSH_NEWS = "read_push_news";
    public static final String READ_LOCK_SCREEN_NEWS = "read_lock_screen_news";
    public static final String WATCH_REWARD_VIDEO = "watch_reward_video";
    public static final String PLAY_MINI_GAME = "play_mini_game";
    public static final String MAGIC_BOX_LNK = "magic_box_lnk";
    public static final String MINI_GAME_LNK = "mini_game_lnk";
    public static final String PLAY_MINI_GAME_LNK = "play_mini_game_lnk";
    public static final String VERSION = "v1.0.0";

    /**
     * Fields declared in an interface are implicitly public static final, so each nested interface
     * works as a namespace of constants.
     */
    public interface TaskIntCodes {
        int CODE_ONE = 1;
        int CODE_TWO = 2;
    }

    public interface TaskActionKeys {
        String READ_NEWS = "read_news";
        String SHARE_NEWS = "share_news";
        String WATCH_VIDEO = "watch_video";
        /**
         * Same value as the top-level READ_PUSH_NEWS, so either constant yields the same request
         * key.
         */
        String READ_PUSH_NEWS = "read_push_news";
        String PLAY_MINI_GAME_EXTRA_REWARD = "play_mini_game_extra_reward";
        String READ_LOCK_SCREEN_NEWS = "read_lock_screen_news";
        String WATCH_REWARD_VIDEO = "watch_reward_video";
        String OPEN_MAGIC_BOX = "open_magic_box";
        String RAPID_WITHDRAW = "rapid_withdraw";
    }

    /**
     * Some values repeat across groups, for example read_news and watch_video appear in both
     * TaskActionKeys and this group, so a key string alone does not show which group it came from.
     */
    public interface PupilTaskKeys {
        String INVITE_PUPIL = "invite_pupil";
        String EXPOSE_TO_INCOME = "expose_to_income";
        String SHARE_TO_PYQ = "share_to_pyq";
        String SHARE_TO_WXQ = "share_to_wxq";
        String INVOKE_PUPIL = "invoke_pupil";
        String WATCH_VIDEO = "watch_video";
        String READ_NEWS = "read_news";
        String WATCH_SHORT_VIDEO = "watch_short_video";
    }

    public interface OneTimeTaskKeys {
        String BIND_WX = "bind_wx";
        String BIND_TEL = "bind_tel";
        String SET_INVITE_CODE = "set_invite_code";
        String WATCH_ONCE_VIDEO = "watch_once_video";
        String READ_ONCE_TIME = "read_once_time";
        String FIRST_PUPIL_ACTIVE = "first_pupil_active";
        String WITHDRAWALS_TO_ALIPAY = "withdrawals_to_alipay";
        String FIRST_REGISTER = "first_register";
    }
}
