/*
 * String constants naming SharedPreferences keys. Top-level constants are statically imported by
 * AppPreferences, and the nested interfaces group location, news-timestamp, screen-lock and
 * reward-ad keys. All keys are written to the same default preferences file that AppPreferences
 * also uses for caller-supplied keys, so every value must differ from the others; otherwise two
 * settings would overwrite each other.
 */
package com.alvonix.news.config;

public class PrefKeys {

	/**
	 * The three TIME_PK keys hold the time PK UI flag, the countdown remaining time (default -1)
	 * and the current rank (default 0).
	 */
	public static final String TIME_PK_STATUS = "time_pk_status";

	public static final String TIME_PK_COUNT_DOWN_REMAINING_TIME = "time_pk_count_down_remaining_time";
	public static final String TIME_PK_CURRENT_RANK = "time_pk_current_rank";

	public static final String DETAIL_BACK_OPTION = "detail_back_option";

	public static final String ALVONIX_SERVER_OPTION = "alvonix_server_option";

	public static final String ALVONIX_DEBUG_OPTION = "alvonix_debug_option";

	public static final String LAST_DELETE_DATE = "last_delete_date";

	public static final String SPLASH_AD_OPTION = "splash_ad_option";

	public static final String SHORT_VIDEO_BUBBLE = "short_video_bubble";
	public static final String READING_BUBBLE = "reading_bubble";

	public static final String FLOATING_VIEW = "floating_view";

	public static final String MONEY_TOAST = "money_toast";

	public static final String APK_CHANNEL = "apk_channel";

	public static final String REGISTER_REMINDER = "register_reminder";

	public static final String DISABLE_EXIT_LOGIN = "disable_exit_login";

	public static final String HAVE_PDD_ORDER = "have_pdd_order";

	public static final String NEWS_FONT_SIZE_KEY = "news_font_size_key";

	public static final String SCREEN_LOCK_NEWS = "screen_lock_news";

	/**
	 * Used as a prefix: AppPreferences appends a caller-supplied suffix to it before reading or
	 * writing.
	 */
	public static final String READING_PROGRESS_PREVIOUS_FINISH_DATE = "reading_progress_previous_finish_date";

	public static final String READING_PROGRESS_HINT_SHOWN_TIMES = "reading_progress_hint_shown_times";

	public static final String TAB_RED_DOT_VERSION_NUMBER = "tab_red_dot_version_number";

	public static final String TAB_TIPS_VERSION_NUMBER = "tab_tips_version_number";

	public static final String HOME_NEWS_LIST_RECEIVE_GOLD_TOTAL_NUMBER = "home_news_list_receive_gold_total_number";

	public static final String HOME_NEWS_LIST_RECEIVE_GOLD_CURRENT_NUMBER = "home_news_list_receive_gold_current_number";

	public static final String HOME_NEWS_LIST_REWARD_GOLD_COUNT = "home_news_list_reward_gold_count";

	public static final String FLOATING_VIEW_IN_TASKFRAGMENT = "floating_view_in_taskfragment";

	public static final String FLOATING_VIEW_IN_INVITATION = "floating_view_in_invitation";

	public static final String REWARD_IMAGE_URL_CACHE = "reward_image_url_cache";
	public static final String FLOATING_VIEW_SHOW_STATUS = "floating_view_show_status";

	/**
	 * Fields in these nested interfaces are implicitly public static final, so they act as
	 * constants just like the class-level ones.
	 */
	public interface LocationKeys {
		String LOCATION_PROVINCE_CITY_DISTRICT2 = "location_province_city_district2";

		String LOCATION_PROVINCE_CITY_DISTRICT = "location_province_city_district";
		String LOCATION_PROVINCE = "location_province";
		String LOCATION_CITY = "location_city";
	}

	/**
	 * Keys for long timestamps that AppPreferences reads with a default of 0.
	 */
	public interface NewsKeys {
		String LATEST_HOT_NEWS_TIME = "latest_hot_news_time";

		String HOT_NEWS_READ_HISTORY = "hot_news_read_history";

		String LATEST_MINE_INFO_TIME = "latest_mine_info_time";

		String NOTIFICATION_LATEST_REQUEST_TIME = "notification_latest_request_time";

		String NOTIFICATION_DIALOG_LATEST_SHOW_TIME = "notification_dialog_latest_show_time";
	}

	public interface ScreenLockKeys {
		String DISPLAY_SCREEN_LOCK_NEWS_STREAM = "display_screen_lock_news_stream";

		String CLOUD_SWITCH_SCREEN_LOCK_NEWS_STREAM = "cloud_switch_screen_lock_news_stream";

	}

	/**
	 * Keys for the reward ad type, deep link and image URL, each read by an AppPreferences getter
	 * with its own default.
	 */
	public interface RewardAdKeys {
		String REWARD_AD_TYPE = "reward_ad_type";
		String REWARD_AD_DEEP_LINK = "reward_ad_deep_link";
		String REWARD_AD_IMAGE_URL = "reward_ad_image_url";

	}

}
