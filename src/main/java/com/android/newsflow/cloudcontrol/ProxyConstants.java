/*
 * Holds the fixed server paths, API names, local file names, update flags and retry limits for the
 * remotely controlled configuration items, with one nested interface or class per item. In many
 * groups, such as FUNCTIONS_VERSION or SWITCHES, SERVER_API_PATH + SERVER_API_NAME rebuilds
 * SERVER_API_URL, so the three must change together. Only getVersionCodeForDifferentApp does work
 * at run time: it reads two string resources through the context held by ApplicationStatus, and
 * HOME_NEWS_CATEGORY_INFO.SERVER_API_NAME stores its result. That field and
 * APK_UPDATE_CONFIG.EXTERNAL_DOWNLOAD_CACHE are not compile-time constants, so each is computed
 * once, when its interface is first initialized, and the application context must exist before
 * either is read.
 */
package com.android.newsflow.cloudcontrol;

import android.os.Environment;
import android.text.TextUtils;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflowcore.R;

public class ProxyConstants {

    // Uses "xinxiliu_" plus the value after "from=" in the special URL append, else the configured API name.
    public static String getVersionCodeForDifferentApp() {
        // Both lookups need ApplicationStatus to hold a context already; name keeps the configured
        // API name as the fallback result.
        String append = ApplicationStatus.getApplicationContext().getString(R.string.news_flow_special_url_append);
        String name = ApplicationStatus.getApplicationContext().getString(R.string.news_flow_server_api_name);
        // TextUtils.isEmpty is true for both null and empty, so either case returns the configured
        // name unchanged.
        if(!TextUtils.isEmpty(append)) {
            // Example: append "from=abc" gives "xinxiliu_abc", while "x=1&from=abc" does not start
            // with the prefix and keeps name. These literals repeat FROM and XINXILIU, so changing
            // one set means changing the other.
            if (append.startsWith("from=")) {
                name = "xinxiliu_" + append.substring("from=".length());
            }
        }
        return name;
    }

    public static final int DEFAULT_UPDATE_TIME_MINUTE = 15;

    /**
     * Urgent updates get a larger error retry count than normal ones (5 against 2).
     */
    public static final int URGENT_UPDATE_ERROR_RETRY_TIMES = 5;

    public static final int NORMAL_UPDATE_ERROR_RETRY_TIMES = 2;

    /**
     * Same text that getVersionCodeForDifferentApp matches inline; FROM.length() is 5, the number
     * of characters it strips.
     */
    public static final String FROM = "from=";
    public static final String XINXILIU = "xinxiliu_";

    /**
     * A static nested class rather than an interface, but used the same way; "/api/v1/ini/" +
     * "adminx" equals SERVER_API_URL.
     */
    public static class FUNCTIONS_VERSION {
        public static final String SERVER_API_URL = "/api/v1/ini/adminx";
        public static final String SERVER_API_PATH = "/api/v1/ini/";
        public static final String SERVER_API_NAME = "adminx";
        public static final String LOCAL_FILE = "cloud_control.json";
    }

    public interface APK_UPDATE_CONFIG {
        boolean DEFAULT_NETWORK_UPDATE = true;
        /**
         * Both hosts are absolute, while SERVER_API_URI is a bare path starting with a slash.
         */
        String INFO_HOST = "http://upgrade.example";
        String BETA_INFO_HOST = "http://beta.upgrade.example";
        String SERVER_API_URI = "/apk/api/v1/getUpgradeInfo";
        String SERVER_API_NAME = "apkupdate";
        String LOCAL_FILE = "apk_update.json";
        /**
         * Computed when APK_UPDATE_CONFIG is first initialized, from the external storage root's
         * path plus a folder ending in a slash, so file names can be appended directly; later
         * storage changes are not reflected.
         */
        String EXTERNAL_DOWNLOAD_CACHE = Environment.getExternalStorageDirectory() + "/NewsFlowDownload/";
        int MIN_REQUIRED_CAPACITY = 40000000;
    }

    public interface SKIP_DETAIL_CONFIG {
        boolean DEFAULT_NETWORK_UPDATE = true;
        String SERVER_API_URL = "/api/app/status";
        String LOCAL_FILE = "home_news_skip_detail.json";
    }

    /**
     * Differs from AdBlock below only in letter case, and sets need_update to false where AdBlock
     * sets DEFAULT_NETWORK_UPDATE to true. Interface fields are implicitly public static final, so
     * the explicit modifiers change nothing.
     */
    public interface AD_BLOCK {
        public static final String SERVER_API_URL = "/api/v1/ini/black";
        public static final String SERVER_API_PATH = "/api/v1/ini/";
        public static final String SERVER_API_NAME = "black";
        public static final String LOCAL_FILE = "jinshanlist.ini";
        public static final boolean need_update = false;
    }

    public interface AdBlock {
        boolean DEFAULT_NETWORK_UPDATE = true;
        String RULE_CJXLIST = "adblock/cjxlist.ini";
        String RULE_JINSHANLIST = "adblock/jinshanlist.ini";
        /**
         * Same path as RULE_JINSHANLIST.
         */
        String RULE_COPY_FILE = "adblock/jinshanlist.ini";
        /**
         * Format patterns with one %s: String.format(RULE_DEST_FILE, "com.example") gives
         * "/data/data/com.example/files/patterns.ini", Android's per-app files directory.
         */
        String RULE_DEST_FILE = "/data/data/%s/files/patterns.ini";
        String RULE_BAK_FILE = "/data/data/%s/files/patterns_bak.ini";
        String RULE_CHINALIST_EASYLIST = "chinalist+easylist.ini";
        String RULE_EASYLISTCHINA = "adblock/easylistchina.ini";
    }

    public interface DESKTOP_ICON {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/Desktopicon";
        /**
         * Unlike most groups, SERVER_API_PATH is the whole URL and SERVER_API_NAME differs in case
         * from its last segment ("desktopicon" against "Desktopicon"), so PATH + NAME does not
         * rebuild SERVER_API_URL.
         */
        String SERVER_API_PATH = "/api/v1/ini/Desktopicon";
        String SERVER_API_NAME = "desktopicon";
        /**
         * Ends in "?" so query parameters can be appended directly.
         */
        String SERVER_REPORT_URL = "/api/v1/stat?";
        String LOCAL_FILE = "desktop_icon.json";
    }

    public interface PLUGIN_REPO {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/getplugin";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "getplugin";
        String SERVER_KEY_NAME = "plugin";
        String LOCAL_FILE = "plugins.json";
    }


    public interface SERVICE_UPDATE_TIME_CONFIG {
        String SERVER_API_URL = "/api/v1/ini/serviceConf";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "serviceConf";
        String LOCAL_FILE = "service_update_time_config.json";
    }

    /**
     * Follows Android's default shared-preferences file naming, a package name plus
     * "_preferences".
     */
    public static final String BROWSER_SETTING_PREF = "com.android.browser_preferences";
    public static final String SERVICE_PREF = "service_pref";
    public static final String UPDATE_TIME = "update_time";
    public static final String URGENT_UPDATE_SEPARATOR = "#";

    public interface HOME_NAV_A_PAGE {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_VERSION_TAG = "?version=2";
        /**
         * Constant concatenation evaluating to "/api/v1/ini/nav?version=2", so PATH + NAME lacks
         * the version tag that SERVER_API_URL carries.
         */
        String SERVER_API_URL = "/api/v1/ini/nav" + SERVER_API_VERSION_TAG;
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "nav";
        String LOCAL_FILE = "home_tab.json";
    }

    public interface HOME_HOT_WEB_SITE {
        /**
         * The only group in this class whose DEFAULT_NETWORK_UPDATE is false.
         */
        boolean DEFAULT_NETWORK_UPDATE = false;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/top";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "top";
        String LOCAL_FILE = "hot_web_site.json";
    }

    public interface HOME_NAV_B_PAGE {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/hot";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "hot";
        String LOCAL_FILE = "home_nav_b.html";
    }

    public interface H5VIDEO_URLTITLE_REPORT {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/h5VideoUrlTitleReport";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "h5VideoUrlTitleReport";
        String LOCAL_FILE = "h5video_urltitle_report.json";
    }

    /**
     * Has no LOCAL_FILE, as do H5VIDEO_BLOCK, MULTI_PROCESS and ISOLATED_PAGE.
     */
    public interface GPU_BLOCK {
        boolean DEFAULT_NETWORK_UPDATE = true;
        String SERVER_API_URL = "/api/v1/ini/GPU_BLOCK";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "GPU_BLOCK";
    }

    public interface URLREQ_FILT {
        boolean DEFAULT_NETWORK_UPDATE = true;

        boolean SHOW_DEBUG_SETTING = false;

        String SERVER_API_URL = "/api/v1/ini/urlParams";

        String SERVER_API_PATH = "/api/v1/ini/";

        String SERVER_API_NAME = "urlParams";

        String LOCAL_FILE = "urlreq_filt.json";
    }

    public interface H5VIDEO_BLOCK {
        boolean DEFAULT_NETWORK_UPDATE = true;
        String SERVER_API_URL = "/api/v1/ini/NewH5Video";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "NewH5Video";
    }

    public interface HOME_BG {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/HomePictureSet";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "HomePictureSet";
        String LOCAL_FILE = "home_bg.json";
    }

    public interface HOME_VIDEO_PAGE {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        /**
         * A complete absolute URL rather than a path and API name.
         */
        String SERVER_URL = "http://video-api.example/leso2recommend";
    }

    public interface MULTI_PROCESS {
        boolean DEFAULT_NETWORK_UPDATE = true;
        String SERVER_API_URL = "/api/v1/ini/multiProcess";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "multiProcess";
    }

    public interface ISOLATED_PAGE {
        boolean DEFAULT_NETWORK_UPDATE = true;
        String SERVER_API_URL = "/api/v1/ini/UrlManager";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "UrlManager";
    }

    public interface PrerenderData {
        String SERVER_API_URL = "/api/v1/ini/prefetch";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "prefetch";
        String LOCAL_CONFIG_JS_DIR = "js";
        String LOCAL_DIR_NAME = "prerender";
        /**
         * Evaluates to "/data/data/%s/files/prerender", and the backup to the same path plus
         * "_bak"; both need String.format with one argument before use as a path.
         */
        String LOCAL_FILE_DIR = "/data/data/%s/files/" + LOCAL_DIR_NAME;
        String LOCAL_FILE_DIR_BAK = LOCAL_FILE_DIR + "_bak";
        String LOCAL_CONFIG_FILE = "config.json";
    }

    public interface SEARCH_URL_SHIFT {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/searchUrlShift";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "searchUrlShift";
        String LOCAL_FILE = "searchurl_shift.json";
    }


    public interface CLOUD_USER_AGENT {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/userAgent";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "userAgent";
        String LOCAL_FILE = "cloud_user_agent.json";
    }


    public interface INJECT_JS {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/WebviewInjectJs";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "WebviewInjectJs";
        String LOCAL_FILE = "webview_inject_js.json";
    }


    public interface SEARCH_DELTA {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/WebviewSimuJs";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "WebviewSimuJs";
        /**
         * The local file here is a script, not JSON.
         */
        String LOCAL_FILE = "search_delta.js";
    }

    public interface SUPPORT_SEARCH {
        /**
         * A path outside the /api/v1 tree, with no API name or local file.
         */
        String SERVER_API_URL = "/ytt/adm";
    }

    public interface HOT_WORDS {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/Api2my";
        /**
         * Uses "/api/v1/" rather than "/api/v1/ini/"; PATH + NAME still equals SERVER_API_URL.
         */
        String SERVER_API_PATH = "/api/v1/";
        String SERVER_API_NAME = "Api2my";
        String LOCAL_FILE = "hot_words.json";
    }


    public interface SEARCH_ENGINE {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        /**
         * Alternative query suffixes: SERVER_API_URL + SERVER_API_VERSION_TAG_NORMAL gives
         * "/api/v1/ini/engine?version=normal". The next three groups carry the same pair of tags.
         */
        String SERVER_API_VERSION_TAG_CMCC = "?version=cmcc";
        String SERVER_API_VERSION_TAG_NORMAL = "?version=normal";
        String SERVER_API_URL = "/api/v1/ini/engine";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "engine";
        String LOCAL_FILE = "search_engine.json";
    }

    public interface SEARCH_ENGINE_AREADIVIDE_PROPERTION {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_VERSION_TAG_CMCC = "?version=cmcc";
        String SERVER_API_VERSION_TAG_NORMAL = "?version=normal";
        String SERVER_API_URL = "/api/v1/ini/AreadivideSearchengine";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "AreadivideSearchengine";
        String LOCAL_FILE = "search_engine_propertion.json";
    }

    public interface SEARCH_ENGINE_DATAS {
        boolean DEFAULT_NETWORK_UPDATE = true;
        String SERVER_API_VERSION_TAG_CMCC = "?version=cmcc";
        String SERVER_API_VERSION_TAG_NORMAL = "?version=normal";
        String SERVER_API_URL = "/api/v1/ini/AreadivideSearchengineData";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "AreadivideSearchengineData";
        String LOCAL_FILE = "search_engine_datas.json";
    }

    public interface AREA_DIVIDE {
        boolean DEFAULT_NETWORK_UPDATE = true;
        String SERVER_API_VERSION_TAG_CMCC = "?version=cmcc";
        String SERVER_API_VERSION_TAG_NORMAL = "?version=normal";
        String SERVER_API_URL = "/api/v1/ini/Areadivide";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "Areadivide";
        String LOCAL_FILE = "areadivide.json";
    }

    public interface HOME_QUICK_DIAL {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_VERSION_TAG = "?version=2";
        /**
         * Evaluates to "/api/v1/Areadivide/throw?version=2". SERVER_API_PATH already ends in "?",
         * so PATH + NAME gives "/api/v1/Areadivide/throw?normal", not SERVER_API_URL.
         */
        String SERVER_API_URL = "/api/v1/Areadivide/throw" + SERVER_API_VERSION_TAG;
        String SERVER_API_PATH = "/api/v1/Areadivide/throw?";
        String SERVER_API_NAME = "normal";
        String LOCAL_FILE = "home_quick_dial.json";
    }

    public interface HOME_NEWS_INFO {
        boolean DEFAULT_NETWORK_UPDATE = true;
        /**
         * Parameter names end in "=" and SERVER_URL ends in "?", so a query can be assembled as
         * SERVER_URL + UUID_PARAM + value + PARAM_CONNECTOR + CATEGORY_PARAM + value.
         */
        String UUID_PARAM = "uuid=";
        String CATEGORY_PARAM = "cate=";
        String CHANNEL_PARAM = "channel_api=";
        String CHANNEL_TOUTIAO = "toutiao";
        boolean SHOW_DEBUG_SETTING = false;
        String PARAM_CONNECTOR = "&";
        String SERVER_API_URL = "/api/v1/xinxiNew";
        String SERVER_API_PATH = "/api/v1/";
        String SERVER_URL = "/api/v1/xinxi/index?";
        String SERVER_API_NAME = "xinxiNew";
    }

    public interface HOME_NEWS_CATEGORY_INFO {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_NAME_DISTINCT = "xinxiliu_distinct";
        String SERVER_API_VERSION_TAG = "?version=2";
        /**
         * Evaluates to "/api/v1/ini/xinxicate?version=2", while SERVER_API_PATH is the same path
         * without the tag.
         */
        String SERVER_API_URL = "/api/v1/ini/xinxicate" + SERVER_API_VERSION_TAG;
        String SERVER_API_PATH = "/api/v1/ini/xinxicate";
        /**
         * Not a compile-time constant: getVersionCodeForDifferentApp runs once, when this
         * interface is initialized on the first read of this field (reading the literal constants
         * beside it does not trigger that), and later resource changes are not picked up.
         */
        String SERVER_API_NAME = getVersionCodeForDifferentApp();
        String LOCAL_FILE = "news_category.json";
    }

    public interface NEWS_STREAM_FEEDBACK {
        String SERVER_API_URL = "/api/v1/XinxiNew/Report";
        String SERVER_API_PATH = "/api/v1/";
        /**
         * The name contains a slash, so PATH + NAME gives "/api/v1/XinxiNew/Report".
         */
        String SERVER_API_NAME = "XinxiNew/Report";
    }

    public interface URLTITLE_REPORT {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/urlTitleReport";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "urlTitleReport";
        String LOCAL_FILE = "urltitle_report.json";
    }

    public interface SWITCHES {
        boolean DEFAULT_NETWORK_UPDATE = true;
        boolean SHOW_DEBUG_SETTING = false;
        String SERVER_API_URL = "/api/v1/ini/switches";
        String SERVER_API_PATH = "/api/v1/ini/";
        String SERVER_API_NAME = "switches";
        String LOCAL_FILE = "switches.json";
    }

    /**
     * Fixed request values; unlike SERVER_API_NAME above, none depends on run-time state.
     */
    public interface DFTTAD_DEFAULT_CONFIG {
        String REQUEST_SOFTNAME = "examplebrowser";
        String REQUEST_SOFTTYPE = "browser";
        String REQUEST_APPTYPEID = "YOUR_APP_TYPE_ID";
        String REQUEST_VERSION = "9.9.9";
        String REQUEST_APPQID = "YOUR_APP_QID";

        String NEWS_TEST_CONFIG = "";
    }

}
