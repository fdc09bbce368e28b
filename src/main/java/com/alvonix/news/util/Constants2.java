package com.alvonix.news.util;

public class Constants2 {
    /**
     * These are user-visible Chinese labels, and any text compared against them must match
     * exactly.
     */
    public static final String MINI_GAME_LABEL = "小游戏";
    public static final String TREASURE_BOX_LABEL = "开宝箱";


    /**
     * The STATE_ values start at 1 and equal their names, while the STATUS_ values below start at
     * 0.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;


    /**
     * This value is in dp, not pixels. At density 2.0, 126 dp is 252 px.
     */
    public static final float THRESHOLD_DP = 126;

    /**
     * Banner 轮播间隔
     */
    public static final int BANNER_INTERVAL_MS = 3000;

    public static final int COUNT_TWO = 2;


    /**
     * Changing one of these key strings loses access to any value saved under the old string.
     */
    public static final String RED_PACKET_DISPLAY_COUNT_KEY = "red_packet_display_count";
    public static final String PRIVACY_CONFIRM_DISPLAYED_KEY = "privacy_confirm_displayed";
    public static final String LOGIN_DIALOG_DISMISSED_COUNT_KEY = "login_dialog_dismissed_count";
    public static final String CAN_LOGIN_AS_VISITOR_KEY = "can_login_as_visitor";
    public static final String LOGIN_PROMPT_LIMIT_KEY = "login_prompt_limit";
    public static final String WECHAT_WITHDRAW_BINDING_KEY = "wixin_withdraw_binding";
    public static final String CURRENT_WITHDRAW_KEY = "current_withdraw";

    /**
     * 详情页 url
     */
    public static final String DETAIL_PAGE_URL = "teauinews://news/detail";
    /**
     * H5 页面 url
     */
    public static final String DISPLAY_H5_URL = "teauinews://news/displayH5";
    public static final String RECALL_READY_IMAGE_URL = "http://picture.cdn.example/news-picture/recall/ready_new01.png";
    public static final String RECALL_GET_IMAGE_URL = "http://picture.cdn.example/news-picture/recall/get.png";
    public static final String RECALL_COUNTDOWN_IMAGE_URL = "http://picture.cdn.example/news-picture/recall/countdown_new01.png";
    public static final String RECALL_FINISH_IMAGE_URL = "http://picture.cdn.example/news-picture/recall/finish.png";

    public static final int STATUS_ZERO = 0;
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;
}
