package com.android.newsflow.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvonix.news.util.PreferenceUtil;
import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.cloudcontrol.ProxyConstants;

import java.util.ArrayList;

/**
 * The feed's settings, kept in the default SharedPreferences under the SettingKeys names. The
 * values that cloud control sends (ConfigModule) are kept here too, each under its own key.
 */
public class BrowserSetting {
    public static final String SEARCH_SWITCH = "search_switch";
    private static final String VIDEO_CHANNEL_MARK = "##_";
    private static final String AD_DUP_REMOVE_INTERVAL = "ad_dup_remove_interval";
    private static final String AD_DUP_REMOVE_CHKTIMES = "ad_dup_remove_chktimes";
    private static final String GUESS_THE_MARKET_HOME_CLICK_FLAG = "guess_the_market_home_click_flag";
    private static final String GUESS_THE_MARKET_CLICK_STATUS = "guess_the_market_click_status";
    private static final String HOME_LIST_TOTAL_RECEIVE_GOLD = "home_list_total_receive_gold_number";
    private static final String HOME_LIST_CURRENT_RECEIVE_GOLD = "home_list_current_receive_gold_number";
    private static final String HOME_LIST_REWARD_AMOUNT = "home_list_reward_amount_count";
    private static final String UPDATE_CHECK_TIME = "update_check_time";
    private static final String APP_INFO = "app_info";

    private static BrowserSetting instance;

    private SharedPreferences preferences;
    private Context preferencesContext;
    /** The guess-the-market page of this run; each main screen fetches it anew. */
    private volatile String guessTheMarketUrl;
    private final ArrayList<String> hotWords = new ArrayList<>();
    private String currentHotWord;

    private BrowserSetting() {
    }

    public static synchronized BrowserSetting getInstance() {
        if (instance == null) {
            instance = new BrowserSetting();
        }
        return instance;
    }

    /** The preferences of the current application context (a new run of the app gets its own). */
    private synchronized SharedPreferences prefs() {
        Context context = ApplicationStatus.getApplicationContext();
        if (preferences == null || preferencesContext != context) {
            preferencesContext = context;
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

    public void initialize() {
        prefs();
        SettingsManager.getInstance().init();
    }

    public void onActivityDestroy() {
        synchronized (hotWords) {
            hotWords.clear();
            currentHotWord = null;
        }
    }

    /** What the app's web pages need: JavaScript, DOM storage and pages laid out to the screen. */
    public void applyWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /** The channel of the news tab; by default the category set that the app is built for. */
    public String getNewsStreamChannel() {
        return prefs().getString(SettingKeys.DebugSettingKeys.NEWS_STREAM_CHANNEL,
                ProxyConstants.HOME_NEWS_CATEGORY_INFO.SERVER_API_NAME);
    }

    /** The channel of the video tab: the news channel with the video mark in front. */
    public String getSLNewsStreamChannel() {
        return prefs().getString(SettingKeys.DebugSettingKeys.SECOND_LEVEL_NEWS_STREAM_CHANNEL,
                VIDEO_CHANNEL_MARK + getNewsStreamChannel());
    }

    /** Whether the search bar shows; cloud control turns it off with "0". */
    public boolean getSearchSwitch(String channel) {
        return !"0".equals(getConfigValue(SEARCH_SWITCH));
    }

    /** "news" opens a tapped news through the detail deep link. */
    public String getSkipDetailOption() {
        String option = getConfigValue(SettingKeys.FeatureSettingKeys.SKIP_DETAIL_OPTION);
        return option == null ? "" : option;
    }

    public String getConfigValue(String key) {
        return prefs().getString(key, null);
    }

    /** null removes the value. */
    public void setConfigValue(String key, String value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, value).apply();
        }
    }

    public void setHotWordList(ArrayList<String> words) {
        synchronized (hotWords) {
            hotWords.clear();
            hotWords.addAll(words);
        }
    }

    public void setCurrentHotWord(String word) {
        currentHotWord = word;
    }

    public long getHomeStreamCategoryLastRequestTime(String category) {
        return prefs().getLong(SettingKeys.CATEGORY_LAST_REQUEST_TIME + category, 0L);
    }

    public void setHomeStreamCategoryLastRequestTime(String category, long time) {
        prefs().edit().putLong(SettingKeys.CATEGORY_LAST_REQUEST_TIME + category, time).apply();
    }

    public long getHomeStreamRefreshTime(String category) {
        return prefs().getLong(SettingKeys.HOME_STREAM_REFRESH_TIME + category, 0L);
    }

    public void setHomeStreamRefreshTime(long time, String category) {
        prefs().edit().putLong(SettingKeys.HOME_STREAM_REFRESH_TIME + category, time).apply();
    }

    public void setHomeStreamMaxTimeUpdateFlag(String category, boolean needUpdate) {
        prefs().edit().putBoolean(SettingKeys.NEED_UPDATE_MAX_TIME + category, needUpdate).apply();
    }

    public int getHomeStreamExposeCount() {
        return prefs().getInt(SettingKeys.HOME_STREAM_EXPOSE_COUNT, 0);
    }

    public void setHomeStreamExposeCount(int count) {
        prefs().edit().putInt(SettingKeys.HOME_STREAM_EXPOSE_COUNT, count).apply();
    }

    /** Hours for which a shown ad is remembered. */
    public long getAdDupRemoveInterval() {
        return prefs().getInt(AD_DUP_REMOVE_INTERVAL, 24);
    }

    public void setAdDupRemoveInterval(int hours) {
        prefs().edit().putInt(AD_DUP_REMOVE_INTERVAL, hours).apply();
    }

    /** How often an ad may have been shown before it counts as a repeat. */
    public int getAdDupRemoveChktimes() {
        return prefs().getInt(AD_DUP_REMOVE_CHKTIMES, 1);
    }

    public void setAdDupRemoveChktimes(int times) {
        prefs().edit().putInt(AD_DUP_REMOVE_CHKTIMES, times).apply();
    }

    public String getGuessTheMarketUrl() {
        return guessTheMarketUrl;
    }

    public void setGuessTheMarketUrl(String url) {
        guessTheMarketUrl = url;
    }

    public String getGuessTheMarketHomeClickFlag() {
        return prefs().getString(GUESS_THE_MARKET_HOME_CLICK_FLAG, "");
    }

    public void setGuessTheMarketHomeClickFlag(String flag) {
        prefs().edit().putString(GUESS_THE_MARKET_HOME_CLICK_FLAG, flag).apply();
    }

    public String getGuessTheMarketClickStatus() {
        return prefs().getString(GUESS_THE_MARKET_CLICK_STATUS, "");
    }

    public void setGuessTheMarketClickStatus(String status) {
        prefs().edit().putString(GUESS_THE_MARKET_CLICK_STATUS, status).apply();
    }

    public int getHomeListTotalReceiveGoldNumber() {
        return prefs().getInt(HOME_LIST_TOTAL_RECEIVE_GOLD, 0);
    }

    public void setHomeListTotalReceiveGoldNumber(int number) {
        prefs().edit().putInt(HOME_LIST_TOTAL_RECEIVE_GOLD, number).apply();
    }

    public int getHomeListCurrentReceiveGoldNumber() {
        return prefs().getInt(HOME_LIST_CURRENT_RECEIVE_GOLD, 0);
    }

    public void setHomeListCurrentReceiveGoldNumber(int number) {
        prefs().edit().putInt(HOME_LIST_CURRENT_RECEIVE_GOLD, number).apply();
    }

    public int getHomeListRewardAmountCount() {
        return prefs().getInt(HOME_LIST_REWARD_AMOUNT, 0);
    }

    public void setHomeListRewardAmountCount(int count) {
        prefs().edit().putInt(HOME_LIST_REWARD_AMOUNT, count).apply();
    }

    /** The signed-in user's token, as the account manager keeps it; "" when signed out. */
    public String getLetoutiaoUserToken() {
        return PreferenceUtil.getString("user_sso_token", "");
    }

    public long getUpdateCheckTime() {
        return prefs().getLong(UPDATE_CHECK_TIME, 0L);
    }

    public void setUpdateCheckTime() {
        prefs().edit().putLong(UPDATE_CHECK_TIME, System.currentTimeMillis()).apply();
    }

    public String getAppInfo() {
        return prefs().getString(APP_INFO, "");
    }

    public void setAppInfo(String json) {
        prefs().edit().putString(APP_INFO, json).apply();
    }

    public String getVersion() {
        Context context = ApplicationStatus.getApplicationContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return TextUtils.isEmpty(name) ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getCityCode() {
        return prefs().getString(SettingKeys.DebugSettingKeys.CITY_ID, "");
    }

    public int getCurrentLocaleCode() {
        return SettingsManager.getInstance().getLocaleCode();
    }

    public String getUserAgentString() {
        return WebSettings.getDefaultUserAgent(ApplicationStatus.getApplicationContext());
    }
}
