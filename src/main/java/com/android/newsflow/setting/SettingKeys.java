/*
 * Declares the string keys, plus a few numeric codes, under which the app's settings are stored in
 * SharedPreferences. As interface fields they are implicitly public, static and final, so any
 * class reads them as constants. The nested interfaces group them by feature, debug, request,
 * category and clear-data use. Several names in different groups hold the same string and
 * therefore address the same stored entry, and changing any string value detaches it from data
 * already saved under the old key.
 */
package com.android.newsflow.setting;

public interface SettingKeys {

    String MAIN_SETTING_SCREEN = "main_setting_screen";
    String RESET = "reset";
    String HOMEPAGE = "homepage";
    String YOUMENG_SDK_SWITCH_STATE = "youmeng_sdk_switch_state";
    String DEBUG_MENU = "debug_menu";
    String MIN_FONT_SIZE = "min_font_size";
    String TEXT_SIZE = "text_size";
    String PREF_TEXT_ZOOM = "pref_text_zoom";
    String DOUBLE_TAP_ZOOM = "double_tap_zoom";
    String FORCE_USERSCALABLE = "force_userscalable";
    String INVERTED = "inverted";
    String INVERTED_CONTRAST = "inverted_contrast";
    String LAST_AUTOLOGIN_TIME = "last_autologin_time";
    String AUTOFIT_PAGES = "autofit_pages";
    String BLOCK_POPUP_WINDOWS = "block_popup_windows";
    String DEFAULT_TEXT_ENCODING = "default_text_encoding";
    String DEFAULT_ZOOM = "default_zoom";
    String ENABLE_JAVASCRIPT = "enable_javascript";
    String LOAD_PAGE = "load_page";
    String OPEN_IN_BACKGROUND = "open_in_background";
    String PLUGIN_STATE = "plugin_state";
    String RESET_DEFAULT_PREFERENCES = "reset_default_preferences";
    String SEARCH_ENGINE = "search_engine";
    String SERVER_DEFAULT_SEARCH_ENGINE = "server_default_search_engine";
    String WEBSITE_SETTINGS = "website_settings";
    String ALLOW_APPTABS = "allow_apptabs";
    String FULLSCREEN = "fullscreen";
    String ENABLE_HARDWARE_ACCEL = "enable_hardware_accel";
    String ENABLE_HARDWARE_ACCEL_SKIA = "enable_hardware_accel_skia";
    /**
     * UserAgentManager writes its default user agent under this key when it is constructed and
     * reads it back as the fallback in matchUserAgent.
     */
    String USER_AGENT = "user_agent";
    String FIRST_INIT = "first_init";
    String CURRENT_VERSION_INFO = "current_version_info";

    // Category key for general settings.
    String CATEGORY_GENERAL = "category_general";

    String AUTOFILL_ENABLED = "autofill_enabled";
    String AUTOFILL_PROFILE = "autofill_profile";
    String SYNC_WITH_CHROME = "sync_with_chrome";
    String ENABLE_LIGHT_TOUCH = "enable_light_touch";
    String ENABLE_NAV_DUMP = "enable_nav_dump";
    String ENABLE_TRACING = "enable_tracing";
    String ENABLE_VISUAL_INDICATOR = "enable_visual_indicator";
    String ENABLE_CPU_UPLOAD_PATH = "enable_cpu_upload_path";
    String JAVASCRIPT_CONSOLE = "javascript_console";
    String JS_ENGINE_FLAGS = "js_engine_flags";
    String NORMAL_LAYOUT = "normal_layout";
    String SMALL_SCREEN = "small_screen";
    String WIDE_VIEWPORT = "wide_viewport";
    String RESET_PRELOGIN = "reset_prelogin";

    // Category key for debug settings.
    String CATEGORY_DEBUG = "category_debug";

    /**
     * Read by CarrierSettings, which treats cmcc, cu, ct and normal as explicit modes. It is also
     * read by SettingsManager, which enables whole-netcom when the value is whole-netcom, or when
     * the value is default and the system channel is whole-netcom. DebugSettingKeys.CARRIER_SELECT
     * is an alias of it.
     */
    String CARRIER_SELECT = "carrier_select";
    String ENABLE_QUICK_CONTROLS = "enable_quick_controls";

    // Category key for advanced settings.
    String CATEGORY_ADVANCED = "category_advanced";

    String ACCEPT_COOKIES = "accept_cookies";
    String ENABLE_GEOLOCATION = "enable_geolocation";
    String PRIVACY_CLEAR_CACHE = "privacy_clear_cache";
    String PRIVACY_CLEAR_COOKIES = "privacy_clear_cookies";
    String PRIVACY_CLEAR_FORM_DATA = "privacy_clear_form_data";
    String PRIVACY_CLEAR_GEOLOCATION_ACCESS = "privacy_clear_geolocation_access";
    String PRIVACY_CLEAR_HISTORY = "privacy_clear_history";
    String PRIVACY_CLEAR_PASSWORDS = "privacy_clear_passwords";
    String REMEMBER_PASSWORDS = "remember_passwords";
    String SAVE_FORMDATA = "save_formdata";
    String SHOW_SECURITY_WARNINGS = "show_security_warnings";
    String PRELOAD_WHEN = "preload_when";
    String LINK_PREFETCH_WHEN = "link_prefetch_when";
    String LOAD_IMAGES = "load_images";
    String WEBVIEW_NO_IMAGE_MODE = "webview_no_image_mode";
    String LAST_RECOVERED = "last_recovered";
    String LAST_PAUSED = "last_paused";
    String INCOGNITO_MODE = "incognito_mode";
    String ADBLOCK = "adblock";
    String ADBLOCK_RULES_API_URI = "adblock_rules_api_uri";
    String ADBLOCK_TOAST = "adblock_toast";
    String RECOVERY_PAGES_FLAGS = "recovery_pages_flags";

    String FEEDBACK_EVENT_NUMBER = "feedback_event_number";
    String FEEDBACK_BASE_DELAY_TIME = "feedback_base_delay_time";
    String SEARCH_URL = "search_url";
    String LAST_CITY_ID = "last_city_id";
    String SEARCH_ENGINE_DATA_ID = "search_engine_data_id";
    String URGENT_UPDATE = "urgent_update";
    String SERVICE_ENABLE = "service_enable";
    String HOME_STREAM_REFRESH_TIME = "home_stream_refresh_time";
    String NEED_UPDATE_MAX_TIME = "need_update_max_time";

    // Category key for last request time
    String CATEGORY_LAST_REQUEST_TIME = "category_last_request_time";

    String HOME_STREAM_MULTI_CHANNEL = "home_stream_multi_channel";
    String HOME_STREAM_EXPOSE_COUNT = "home_stream_expose_count";
    /**
     * Holds a float scale that RequestPreferences reads and writes, assuming 1 when the entry is
     * absent.
     */
    String HOME_STREAM_TEXT_FONT = "home_stream_text_font";

    /**
     * Keys for the individual clear-data choices; their strings differ from the PRIVACY_CLEAR_*
     * keys above, so the two sets address separate entries.
     */
    interface ClearDataKeys {
        String CLEAR_DATA = "clear_data";
        String CLEAR_COOKIE = "clear_cookie";
        String CLEAR_CACHE = "clear_cache";
        String CLEAR_PASSWORD = "clear_password";
        String CLEAR_FORMDATA = "clear_formdata";
    }

    /**
     * GENERAL, ADVANCED and DEBUG reuse the top-level category strings, so either name refers to
     * the same key; OPTIMIZE, RESET and ABOUT exist only here.
     */
    interface CategoryKeys {
        String GENERAL = CATEGORY_GENERAL;
        String OPTIMIZE = "category_optimize";
        String ADVANCED = CATEGORY_ADVANCED;
        String DEBUG = CATEGORY_DEBUG;
        String RESET = "category_reset";
        String ABOUT = "category_about";
    }

    /**
     * Many entries repeat strings found at the top level or in DebugSettingKeys, such as
     * USER_AGENT, ADBLOCK and NETWORK_UPDATE. Equal strings address one stored value, so editing
     * the value behind one name splits it from the others.
     */
    interface FeatureSettingKeys {
        String DATABASE_MEMORY_LEAK = "database_memory_leak";
        String UPDATE_QUICKDIAL = "update_quickdial";
        String DEBUG_SERVER_DATA = "debug_server_data";
        String UPDATE_ICON_OPT = "update_icon_opt";
        String DEBUG_MAIN_SCREEN = "debug_main_screen";
        String CURRENT_USERAGENT = "current_useragent";
        String NETWORK_UPDATE = "network_update";
        String UPDATE_NAVA = "update_nava";
        String UPDATE_NAVB = "update_navb";
        String UPDATE_SEARCH_ENGINE = "update_search_engine";
        String UPDATE_HOME_VIDEO = "update_home_video";
        String UPDATE_ADBLOCK = "update_adblock";
        String CHECK_URL_SAFETY = "check_url_safety";
        String CURRENT_UA = "current_ua";
        String DOWNLOAD_MULTI_THREAD = "download_multi_thread";
        String ECO_WEBVIEW_NEW = "eco_webview_new";
        String SYSTEM_TEXTZOOM = "system_textzoom";
        String HITTESTRESULT_STYLE = "hittestresult_style";
        String NAVB_DEBUG = "navb_debug";
        String NAVB_DEBUG_DOMAIN = "navb_debug_domain";
        String NAVB_DEBUG_PORT = "navb_debug_port";
        String CHROMIUM_LOG = "chromium_log";
        String CLEAR_CHROMIUM_LOG = "clear_chromium_log";
        String SWITCH_GOOGLEWEBVIEW = "switch_googlewebview";
        String MENU_NOTIFY_VIEW = "menu_notify_view";
        /**
         * Stored keys are case-sensitive, so this key matches only the uppercase form;
         * DebugSettingKeys.USER_HAS_OPERATED holds the same string.
         */
        String USER_HAS_OPERATED = "USER_HAS_OPERATED";
        String ENABLE_MULTI_PROCESS_WEBVIEW = "enable_multi_process_webview";
        String DEBUG_WITH_TEST_SERVER = "debug_with_test_server";
        String PRINT_LOG = "print_log";
        String H5VIDEO = "h5video";
        String HOMEPAGE_PICKER = "homepage_picker";
        String SEARCH_ENGINE = "search_engine";
        String NO_IMAGE_ICON_LIGHT = "no_image_icon_light";
        String WIFI_SMART_NO_IMAGE_SELECTED = "wifi_smart_no_image_selected";
        String TEXT_ZOOM = "text_zoom";
        String TEXT_SIZE_SMALL = "small";
        String TEXT_SIZE_NORMAL = "normal";
        String TEXT_SIZE_LARGE = "large";
        String TEXT_SIZE_EXTRA_LARGE = "extra_large";
        /**
         * TEXT_SIZE_NAMES and FONT_SIZES are parallel by index: small pairs with 6, normal with
         * 10, large with 13 and extra_large with 16. Reordering one array without the other
         * mismatches names and sizes.
         */
        String[] TEXT_SIZE_NAMES = {"small", "normal", "large", "extra_large"};
        int FONT_SIZE_SMALL = 6;
        int FONT_SIZE_NORMAL = 10;
        int FONT_SIZE_LARGE = 13;
        int FONT_SIZE_EXTRA_LARGE = 16;
        int[] FONT_SIZES = {FONT_SIZE_SMALL, FONT_SIZE_NORMAL, FONT_SIZE_LARGE, FONT_SIZE_EXTRA_LARGE};
        String USER_AGENT = "user_agent";
        /**
         * Holds the same string as SEARCH_ENGINE here and at the top level, so all three read one
         * entry.
         */
        String PREF_SEARCH_ENGINE = "search_engine";
        String SERVER_DEFAULT_SEARCH_ENGINE = "server_default_search_engine";
        String USER_OPERATED_KEYS = "user_operated_keys";
        String ADBLOCK = "adblock";
        String WEBVIEW_NO_IMAGE_MODE = "webview_no_image_mode";
        String WEBVIEW_SCROLL_FULLSCREEN = "webview_scroll_fullscreen";
        String WEBVIEW_SCROLL_BACK_FORWARD_NEW = "webview_scroll_back_forward_new";
        String RECOVERY_TABS = "recovery_tabs";
        String CONTROL_COPY_TOAST = "control_copy_toast";
        String INTELLIGENT_READING = "intelligent_reading";
        String NO_IMAGE_VIEW_LIGHT = "no_image_view_light";
        String WIFI_SMART_PICTURE_SELECTED = "wifi_smart_picture_selected";
        /**
         * Three distinct codes, 1 to 3; they must stay distinct for comparisons to tell the modes
         * apart.
         */
        int IMAGE_MODE_LOAD = 1;
        int IMAGE_MODE_NO_IMAGE = 2;
        int IMAGE_MODE_WIFI_SMART = 3;
        String GEOLOCATION_SHOW_MODE = "geolocation_show_mode";
        String GEOLOCATION_SHOW_DIALOG = "geoloction_show_dialog";
        /**
         * Two distinct codes, 1 and 2, which must stay different for the same reason.
         */
        int GEOLOCATION_MODE_DIALOG = 1;
        int GEOLOCATION_MODE_NO_DIALOG = 2;
        String ACCEPT_COOKIES = "accept_cookies";
        String REMEMBER_PASSWORDS = "remember_passwords";
        String SAVE_FORMDATA = "save_formdata";
        String ENABLE_JAVASCRIPT = "enable_javascript";
        String BLOCK_POPUP_WINDOWS = "block_popup_windows";
        String FULLSCREEN = "fullscreen";
        String CLEAR_BROWSER_DATA = "clear_browser_data";
        String ACCEPT_MESSAGE = "accept_message";
        String CLOUD_SWITCH_STATE = "cloud_switch_state";
        String CLOUD_SWITCH_PREREAD_STATE = "cloud_switch_preread_state";
        String CLOUD_SWITCH_SPLASH = "cloud_switch_splash";
        String CLOUD_SWITCH_SPLASH_ZIYING = "cloud_switch_splash_ziying";
        String CLOUD_GDT_DISPLAY_INTERVAL_TIME = "cloud_gdt_display_interval_time";
        String CLOUD_SWITCH_TENCENT_APPSTORE = "cloud_switch_tencent_appstore";
        String BROWSER_PROCESS_IS_EXIST = "browser_process_is_exist";
        String HOME_STREAM_UI_TOAST = "home_stream_ui_toast";
        String DEBUG_OPTION = "debug_option";
        /**
         * LocaleHelper stores the resolved integer locale code here and compares against it on
         * each refresh to decide whether the locale changed.
         */
        String CHANNEL_CODE = "channel_code";
        String RESET_DEFAULT_PREFERENCES = "reset_default_preferences";
        String CURRENT_VERSION_INFO = "current_version_info";
        String IS_FIRST_ADD_BOOKMARK = "is_first_add_bookmark";
        String ADD_BOOKMARK = "add_bookmark";
        String ADD_QUICKDIAL = "add_quickdial";
        String SHOW_DEBUG_CATEGORY = "show_debug_category";
        String GOVERNMENT_BLOCK_ENABLE = "government_block_enable";
        String SKIP_DETAIL_OPTION = "skip_detail_option";
    }

    /**
     * Mostly repeats FeatureSettingKeys strings, such as DEBUG_MAIN_SCREEN and NAVB_DEBUG_PORT, so
     * code using either interface addresses the same entries; CHANNEL_SELECT and SYSTEM_CHANNEL
     * are among the keys found only here.
     */
    interface DebugSettingKeys {
        String DEBUG_MAIN_SCREEN = "debug_main_screen";

        String CONTROLLER_MEMORY = "Controller_Memory";
        String CURRENT_USERAGENT = "current_useragent";
        /**
         * Alias of the top-level CARRIER_SELECT, so both names read and write a single entry.
         */
        String CARRIER_SELECT = SettingKeys.CARRIER_SELECT;

        /**
         * LocaleHelper reads this as a string. A digits-only value overrides the locale code,
         * while anything else, including the fallback "default", is ignored.
         */
        String CHANNEL_SELECT = "channel_select";
        /**
         * SettingsManager caches the vendor name here after a successful lookup, and a non-empty
         * value skips that lookup on later starts.
         */
        String SYSTEM_CHANNEL = "system_channel";
        String DEBUG_UA = "debug_ua";

        String UA_DEFAULT = "default";
        String UA_QQ = "QQ";
        String UA_UC = "UC";

        String NETWORK_UPDATE = "network_update";
        String UPDATE_NAVA = "update_nava";
        String UPDATE_NAVB = "update_navb";
        String UPDATE_QUICKDIAL = "update_quickdial";
        String UPDATE_ICON_OPT = "update_icon_opt";
        String UPDATE_SEARCH_ENGINE = "update_search_engine";
        String UPDATE_HOME_VIDEO = "update_home_video";
        String UPDATE_ADBLOCK = "update_adblock";
        String CHECK_URL_SAFETY = "check_url_safety";

        String CURRENT_UA = "current_ua";

        String DOWNLOAD_MULTI_THREAD = "download_multi_thread";
        String DATABASE_MEMORY_LEAK = "database_memory_leak";
        String SAFARI_MENU = "safari_menu";

        String ECO_WEBVIEW_NEW = "eco_webview_new";
        String SYSTEM_TEXTZOOM = "system_textzoom";
        String HITTESTRESULT_STYLE = "hittestresult_style";
        String NAVB_DEBUG = "navb_debug";
        String NAVB_DEBUG_DOMAIN = "navb_debug_domain";
        String NAVB_DEBUG_PORT = "navb_debug_port";
        String CHROMIUM_LOG = "chromium_log";
        String CLEAR_CHROMIUM_LOG = "clear_chromium_log";
        String SWITCH_GOOGLEWEBVIEW = "switch_googlewebview";
        String MENU_NOTIFY_VIEW = "menu_notify_view";
        String USER_HAS_OPERATED = "USER_HAS_OPERATED";
        String ENABLE_MULTI_PROCESS_WEBVIEW = "enable_multi_process_webview";

        String DEBUG_WITH_TEST_SERVER = "debug_with_test_server";
        String DEBUG_SERVER_DATA = "debug_server_data";
        String PRINT_LOG = "print_log";
        String HOME_NEWS_STREAM = "home_news_stream";
        String DEBUG_SERVER_UPDATE = "debug_server_update";
        String BROWSER_CORE_ENABLE = "browser_core_enable";
        String DEBUG_SILENCE_INSTALL = "debug_silence_install";
        String H5_VIDEO_USER_OPERATE = "h5_video_user_operate";
        String H5_VIDEO_CLOUD_CONTROL_OPERATE = "h5_video_cloud_control_operate";
        String REACT_NATIVE_ENABLE = "react_native_enable";
        String UPDATE_AREADIVIDE = "update_areadivide";
        String PHONE_IMEI = "phone_imei";
        String PHONE_IMEI_SERVICE = "phone_imei_service";
        String CITY_ID = "city_id";
        String CITY_ID_SERVICE = "city_id_service";
        String NEWS_STREAM_CHANNEL = "news_stream_channel";
        String SECOND_LEVEL_NEWS_STREAM_CHANNEL = "second_level_news_stream_channel";
    }

    /**
     * String entries read by RequestPreferences; an empty or missing value falls back to a
     * resource string.
     */
    interface SvfRequestKeys {
        String CHANNEL = "svf_request_channel";
        String CATEGORY = "svf_request_category";
    }

    /**
     * String entries read by RequestPreferences: VERSION falls back to a computed string,
     * TEST_CONFIG to empty and the rest to resource strings. The key strings must stay exactly as
     * written to keep reading values already saved.
     */
    interface DfttRequestKeys {
        String APPQID = "dftt_request_appqid";
        String APPTYPEID = "dftt_request_apptypeid";
        String SOFTNAME = "dftt_request_softname";
        String SOFTTYPE = "dftt_request_sofytype";
        String VERSION = "dftt_request_version";
        String TEST_CONFIG = "dftt_request_test_config";
    }
}
