/*
 * Singleton wrapper over the default SharedPreferences, created by initialize(Context);
 * getInstance returns null until that call. Most getters read a PrefKeys key with a fixed default,
 * and most setters write with apply, which updates memory at once and disk asynchronously. Lists
 * and maps are stored as Gson JSON strings. Gold counts, reward amounts, time PK counters and a
 * few flags live only in instance fields, so they reset when initialize runs again or the process
 * restarts. Some methods take the key, or part of it, from the caller.
 */
package com.alvonix.news.config;

import static com.alvonix.news.config.PrefKeys.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.newsflow.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alvonix.news.share.FontSize;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AppOptions with the four detail-back and splash-ad overrides.
 */
public class AppPreferences implements AppOptions {

	private static final String TAG = AppPreferences.class.getSimpleName();

	/**
	 * Replaced on every initialize call, which drops any values held in the old instance's fields.
	 */
	private static AppPreferences instance;
	/**
	 * Held only in memory, never written to preferences, like the other non-constant fields below.
	 */
	private boolean isShowMallTab = false;

	private boolean displayScreenLockNewsStream = true; //是否有锁屏新闻流

	/**
	 * These four gold counters start at 0 on each new instance.
	 */
	private int screenLockCurrentReceiveGoldNumber = 0;
	private int pushCurrentReceiveGoldNumber = 0;
	private int screenLockTotalReceiveGoldNumber = 0;
	private int pushTotalReceiveGoldNumber = 0;

	/**
	 * Both reward amounts default to 50 until their setters run.
	 */
	private int screenLockRewardAmountCount = 50;
	private int pushRewardAmount = 50;
	private int rewardVideoCoinCount = 0;

	private int timePKNumber = 0; //限时竞答次数
	private int timePKCompetitive = 0;

	/**
	 * Logs but does not throw before initialize, so callers then fail with a NullPointerException
	 * when they use the returned null.
	 */
	public static AppPreferences getInstance() {
		if (instance == null) {
			LogUtil.e.alwaysPrint(TAG, "please call initialize() at first ");
		}
		return instance;
	}

	/**
	 * Persisted values survive re-initialization because the new instance opens the same
	 * preferences file; only field state is lost.
	 */
	public static void initialize(Context context) {
		instance = new AppPreferences(context);
	}

	private SharedPreferences preferences;

	private AppPreferences(Context context) {
		// Every key from PrefKeys and every caller-supplied key such as postID or userId shares
		// this one namespace.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void setDetailBackOption(String detailBackOption) {
		preferences.edit().putString(DETAIL_BACK_OPTION, detailBackOption)
				.apply();
	}

	@Override
	public String getDetailBackOption() {
		// Returns "" when the option was never stored.
		return preferences.getString(DETAIL_BACK_OPTION, "");
	}

	@Override
	public void setSplashAdOption(String splashAdOption) {
		preferences.edit().putString(SPLASH_AD_OPTION, splashAdOption).apply();
	}

	@Override
	public String getSplashAdOption() {
		return preferences.getString(SPLASH_AD_OPTION, "");
	}

	public void setRegReminderOption(boolean open) {
		preferences.edit().putBoolean(REGISTER_REMINDER, open).apply();
	}

	public boolean getRegReminderOption() {
		return preferences.getBoolean(REGISTER_REMINDER, false);
	}

	/**
	 * setMap ignores a null or empty map, so passing an empty map leaves the previously stored
	 * bubble option in place.
	 */
	public void setShortVideoBubbleOption(Map<Object, Object> options) {
		setMap(SHORT_VIDEO_BUBBLE, options);
	}

	/**
	 * Unchecked: the contents are whatever Gson decoded; see getMap.
	 */
	public Map<Object, Object> getShortVideoBubbleOption() {
		return getMap(SHORT_VIDEO_BUBBLE);
	}

	public void setReadingBubbleOption(Map<Object, Object> options) {
		setMap(READING_BUBBLE, options);
	}

	public Map<Object, Object> getReadingBubbleOption() {
		return getMap(READING_BUBBLE);
	}

	public void setFloatingViewOption(Map<Object, Object> options) {
		setMap(FLOATING_VIEW, options);
	}

	public Map<Object, Object> getFloatingViewOption() {
		return getMap(FLOATING_VIEW);
	}

	public void setFloatingViewOptionInTaskFragment(
			Map<Object, Object> options) {
		setMap(FLOATING_VIEW_IN_TASKFRAGMENT, options);
	}

	public Map<Object, Object> getFloatingViewOptionInTaskFragment() {
		return getMap(FLOATING_VIEW_IN_TASKFRAGMENT);
	}

	public void setFloatingViewOptionInInvitation(Map<Object, Object> options) {

		setMap(FLOATING_VIEW_IN_INVITATION, options);
	}

	public Map<Object, Object> getFloatingViewOptionInInvitation() {
		return getMap(FLOATING_VIEW_IN_INVITATION);
	}

	/**
	 * Falls back to a fixed image URL until setRewardImageUrlCache stores one.
	 */
	public String getRewardImageUrlCache() {
		return preferences.getString(REWARD_IMAGE_URL_CACHE,
				"http://images.example/news-picture/recall/ready_2.gif");
	}

	public void setRewardImageUrlCache(String url) {
		preferences.edit().putString(REWARD_IMAGE_URL_CACHE, url).apply();
	}

	/**
	 * The Boolean is unboxed for putBoolean, so a null argument throws NullPointerException.
	 */
	public void setEnableMoneyToast(Boolean enable) {
		preferences.edit().putBoolean(MONEY_TOAST, enable).apply();
	}

	public boolean getEnableMoneyToast() {
		return preferences.getBoolean(MONEY_TOAST, false);
	}

	public boolean isBetaServer() {
		return preferences.getBoolean(ALVONIX_SERVER_OPTION, false);
	}

	public void setBetaServer(boolean b) {
		preferences.edit().putBoolean(ALVONIX_SERVER_OPTION, b).apply();
	}

	public boolean isDisableExitLogin() {
		return preferences.getBoolean(DISABLE_EXIT_LOGIN, false);
	}

	public void setDisableExitLogin(boolean b) {
		preferences.edit().putBoolean(DISABLE_EXIT_LOGIN, b).apply();
	}

	public boolean isDebugMode() {
		return preferences.getBoolean(ALVONIX_DEBUG_OPTION, false);
	}

	public void setDebugMode(boolean b) {
		preferences.edit().putBoolean(ALVONIX_DEBUG_OPTION, b).apply();
	}

	/**
	 * Getter names mirror the LocationKeys constants they read; each location value defaults to
	 * "".
	 */
	public String getLOCATION_PROVINCE_CITY_DISTRICT() {
		return preferences.getString(LocationKeys.LOCATION_PROVINCE_CITY_DISTRICT, "");
	}

	public void setLOCATION_PROVINCE_CITY_DISTRICT(String value) {
		preferences.edit()
				.putString(LocationKeys.LOCATION_PROVINCE_CITY_DISTRICT, value).apply();
	}

	/**
	 * Uses a separate key from getLOCATION_PROVINCE_CITY_DISTRICT, so the two values are stored
	 * independently.
	 */
	public String getLOCATION_PROVINCE_CITY_DISTRICT2() {
		return preferences.getString(LocationKeys.LOCATION_PROVINCE_CITY_DISTRICT2, "");
	}

	public void setLOCATION_PROVINCE_CITY_DISTRICT2(String value) {
		preferences.edit()
				.putString(LocationKeys.LOCATION_PROVINCE_CITY_DISTRICT2, value).apply();
	}

	public String getLOCATION_ONLY_PROVINCE() {
		return preferences.getString(LocationKeys.LOCATION_PROVINCE, "");
	}

	public void setLOCATION_ONLY_PROVINCE(String value) {
		preferences.edit()
				.putString(LocationKeys.LOCATION_PROVINCE, value).apply();
	}

	public String getLOCATION_ONLY_CITY() {
		return preferences.getString(LocationKeys.LOCATION_CITY, "");
	}

	public void setLOCATION_ONLY_CITY(String value) {
		preferences.edit()
				.putString(LocationKeys.LOCATION_CITY, value).apply();
	}

	public String getAPK_CHANNEL() {
		return preferences.getString(APK_CHANNEL, "");
	}

	public void setAPK_CHANNEL(String value) {
		preferences.edit().putString(APK_CHANNEL, value).apply();
	}

	/**
	 * A result of 0 means no time has been stored yet.
	 */
	public long getLatestHotNewsTime() {
		return preferences.getLong(NewsKeys.LATEST_HOT_NEWS_TIME, 0);
	}

	public void setLatestHotNewsTime(long time) {
		preferences.edit().putLong(NewsKeys.LATEST_HOT_NEWS_TIME, time).apply();
	}

	public long getLatestMineInfoTime() {
		return preferences.getLong(NewsKeys.LATEST_MINE_INFO_TIME, 0);
	}

	public void setLatestMineInfoTime(long time) {
		preferences.edit().putLong(NewsKeys.LATEST_MINE_INFO_TIME, time)
				.apply();
	}

	public long getNotiLatestRequestTime() {
		return preferences.getLong(NewsKeys.NOTIFICATION_LATEST_REQUEST_TIME,
				0);
	}

	/**
	 * Writes the same key that getNotiLatestRequestTime reads.
	 */
	public void setNotiLatesRequestTime(long time) {
		preferences.edit()
				.putLong(NewsKeys.NOTIFICATION_LATEST_REQUEST_TIME, time)
				.apply();
	}

	public long getNotificationDialogLatestShowTime() {
		return preferences.getLong(
				NewsKeys.NOTIFICATION_DIALOG_LATEST_SHOW_TIME, 0);
	}

	public void setNotificationDialogLatesShowTime(long time) {
		preferences.edit()
				.putLong(NewsKeys.NOTIFICATION_DIALOG_LATEST_SHOW_TIME, time)
				.apply();
	}

	/**
	 * Goes through getNewsFontSize, so an out-of-range stored value yields MIDDLE's multiplier.
	 */
	public float getNewsFontSizeMulti() {
		return getNewsFontSize().getFontSizeMulti();
	}

	public void setNewsFontSize(FontSize fontSize) {
		// Stores the enum ordinal, so reordering the FontSize constants changes what existing
		// stored values mean.
		preferences.edit().putInt(NEWS_FONT_SIZE_KEY, fontSize.ordinal())
				.apply();
	}

	public FontSize getNewsFontSize() {
		// Uses ordinal 1 when nothing is stored; which constant that is depends on FontSize's
		// declaration order. A value at or past the number of constants, such as 5 with three
		// constants, falls back to MIDDLE.
		int ordinal = preferences.getInt(NEWS_FONT_SIZE_KEY,
				1);
		if (ordinal >= FontSize.values().length) {
			return FontSize.MIDDLE;
		}

		return FontSize.values()[ordinal];
	}

	public boolean isScreenLockNews() {
		return preferences.getBoolean(SCREEN_LOCK_NEWS, false);
	}

	public void setScreenLockNews(boolean b) {
		preferences.edit().putBoolean(SCREEN_LOCK_NEWS, b).apply();
	}

	/**
	 * The key is the constant with the caller's text appended; for example, a suffix of "42" reads
	 * "reading_progress_previous_finish_date42".
	 */
	public String getReadingProgressPreviousFinishDate(String keyWithUserId) {
		return preferences.getString(READING_PROGRESS_PREVIOUS_FINISH_DATE
				+ keyWithUserId, "");
	}

	public void setReadingProgressPreviousFinishDate(String keyWithUserId,
			String date) {
		preferences
				.edit()
				.putString(READING_PROGRESS_PREVIOUS_FINISH_DATE
						+ keyWithUserId, date).apply();
	}

	public int getReadingProgressHintHasShownTimes() {
		return preferences.getInt(READING_PROGRESS_HINT_SHOWN_TIMES, 0);
	}

	public void setReadingProgressHintHasShownTimes(int times) {
		preferences.edit()
				.putInt(READING_PROGRESS_HINT_SHOWN_TIMES, times).apply();
	}

	/**
	 * "-1" is returned when no version has been stored; it is a string, not a number.
	 */
	public String getRedDotVersionNumber() {
		return preferences.getString(TAB_RED_DOT_VERSION_NUMBER, "-1");
	}

	public void setRedDotVersionNumber(String number) {
		preferences.edit().putString(TAB_RED_DOT_VERSION_NUMBER, number)
				.apply();
	}

	public String getTabTipsVersion() {
		return preferences.getString(TAB_TIPS_VERSION_NUMBER, "-1");
	}

	public void setTabTipsVersion(String number) {
		preferences.edit().putString(TAB_TIPS_VERSION_NUMBER, number).apply();
	}

	/**
	 * A null or empty list is skipped, so any JSON already stored under tag stays unchanged.
	 */
	public <T> void setDataList(String tag, List<T> datalist) {
		if (datalist == null || datalist.size() <= 0)
			return;

		Gson gson = new Gson();
		// 转换成json数据，再保存
		String strJson = gson.toJson(datalist);
		preferences.edit().putString(tag, strJson).apply();
	}

	/**
	 * 获取保存在sp里面的list
	 */
	public <T> List<T> getDataList(String tag, Class<T> clazz) {
		// Always returns a new mutable ArrayList, which is empty when tag has no stored value.
		List<T> datalist = new ArrayList<T>();
		String strJson = preferences.getString(tag, null);
		if (null == strJson) {
			return datalist;
		}
		try {
			Gson gson = new Gson();
			// If the stored text is not a JSON array, or an element fails to decode, the exception
			// is caught and the list keeps the elements decoded before the failure. For example,
			// if the third element fails, the first two are returned.
			JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
			for (JsonElement elem : array) {
				datalist.add(gson.fromJson(elem, clazz));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datalist;
	}

	public <K, T> void setMap(String key, Map<K, T> map) {

		// Null and empty maps are ignored, so this method cannot clear a stored map.
		if (map == null || map.isEmpty() || map.size() < 1) {
			return;
		}
		Gson gson = new Gson();
		String mapJson = gson.toJson(map);
		preferences.edit().putString(key, mapJson).apply();
	}

	/**
	 * Returns the empty HashMap only when the key is absent; otherwise it returns Gson's own
	 * result, and malformed JSON is not caught here, unlike getDataList.
	 */
	public <K, T> Map<K, T> getMap(String key) {
		Map<K, T> map = new HashMap<K, T>();
		String mapJson = preferences.getString(key, null);
		if (mapJson == null) {
			return map;
		}
		Gson gson = new Gson();
		Type type = new TypeToken<Map<K, T>>() {
		}.getType();
		return gson.fromJson(mapJson, type);
	}

	/**
	 * Not persisted; it resets to false with each new instance.
	 */
	public void setIsShowMallTab(boolean isShowMallTab) {
		this.isShowMallTab = isShowMallTab;
	}

	public boolean getIsShowMallTab() {
		return this.isShowMallTab;
	}

	public boolean getHasPddOrder() {
		return preferences.getBoolean(HAVE_PDD_ORDER, false);
	}

	public void setHasPddOrder(boolean haveOrder) {
		preferences.edit().putBoolean(HAVE_PDD_ORDER, haveOrder).apply();
	}

	/**
	 * Defaults to true and is held only in memory.
	 */
	public boolean getDisplayScreenLockNewsStream() {
		return displayScreenLockNewsStream;
	}

	public void setDisplayScreenLockNewsStream(boolean b) {
		displayScreenLockNewsStream = b;
	}

	public int getScreenLockCurrentReceiveGoldNumber() {
		return screenLockCurrentReceiveGoldNumber;
	}

	public void setScreenLockCurrentReceiveGoldNumber(int screenLockCurrentReceiveGoldNumber) {
		this.screenLockCurrentReceiveGoldNumber = screenLockCurrentReceiveGoldNumber;
	}

	public int getPushCurrentReceiveGoldNumber() {
		return pushCurrentReceiveGoldNumber;
	}

	public void setPushCurrentReceiveGoldNumber(int pushCurrentReceiveGoldNumber) {
		this.pushCurrentReceiveGoldNumber = pushCurrentReceiveGoldNumber;
	}

	public int getScreenLockTotalReceiveGoldNumber() {
		return screenLockTotalReceiveGoldNumber;
	}

	public void setScreenLockTotalReceiveGoldNumber(int screenLockTotalReceiveGoldNumber) {
		this.screenLockTotalReceiveGoldNumber = screenLockTotalReceiveGoldNumber;
	}

	public int getPushTotalReceiveGoldNumber() {
		return pushTotalReceiveGoldNumber;
	}

	public void setPushTotalReceiveGoldNumber(int pushTotalReceiveGoldNumber) {
		this.pushTotalReceiveGoldNumber = pushTotalReceiveGoldNumber;
	}

	public int getScreenLockRewardAmountCount() {
		return screenLockRewardAmountCount;
	}

	public void setScreenLockRewardAmountCount(int screenLockRewardAmountCount) {
		this.screenLockRewardAmountCount = screenLockRewardAmountCount;
	}

	public int getPushRewardAmount() {
		return pushRewardAmount;
	}

	public void setPushRewardAmount(int pushRewardAmount) {
		this.pushRewardAmount = pushRewardAmount;
	}

	/**
	 * The postID itself is the key, and it defaults to true, so the guide shows until false is
	 * stored for that id.
	 */
	public boolean isShowScreenLockGuide(String postID) {
		return preferences.getBoolean(postID, true);
	}

	public void setShowScreenLockGuide(String postID, boolean b) {
		// Uses commit, which writes synchronously on the calling thread, unlike the apply calls
		// elsewhere; its boolean result is ignored.
		preferences.edit().putBoolean(postID, b).commit();
	}

	public int getRewardVideoCoinCount() {
		return rewardVideoCoinCount;
	}

	public void setRewardVideoCoinCount(int rewardVideoCoinCount) {
		this.rewardVideoCoinCount = rewardVideoCoinCount;
	}

	public boolean isShowTimePKUI() {
		return preferences.getBoolean(TIME_PK_STATUS, false);
	}

	public void setShowTimePKUI(boolean b) {
		preferences.edit().putBoolean(TIME_PK_STATUS, b).apply();
	}

	public boolean isShowFloatingView() {
		return preferences.getBoolean(FLOATING_VIEW_SHOW_STATUS, true);
	}

	public void setShowFloatingView(boolean b) {
		preferences.edit().putBoolean(FLOATING_VIEW_SHOW_STATUS, b).apply();
	}

	/**
	 * Held in memory only and starts at 0.
	 */
	private int currentReadTimePK;

	public int getCurrentReadTimePK() {
		return currentReadTimePK;
	}

	public void setCurrentReadTimePK(int currentIndex) {
		this.currentReadTimePK = currentIndex;
	}

	public int getTimePKNumber() {
		return timePKNumber;
	}

	public void setTimePKNumber(int timePKNumber) {
		this.timePKNumber = timePKNumber;
	}

	public int getTimePKCompetitive() {
		return timePKCompetitive;
	}

	public void setTimePKCompetitive(int timePKCompetitive) {
		this.timePKCompetitive = timePKCompetitive;
	}

	/**
	 * The raw userId is the key, so it shares the preferences namespace with every other key.
	 */
	public void setIsTimePKFirstStage3(String userId, boolean b) {
		preferences.edit().putBoolean(userId, b).apply();
	}

	public boolean isTimePKFirstStage3(String userId) {
		// Defaults to true for a user id that was never stored.
		return preferences.getBoolean(userId, true);
	}

	public void setReadTimePKCountDownRemainingTime(long remainingTime) {
		preferences.edit().putLong(TIME_PK_COUNT_DOWN_REMAINING_TIME, remainingTime).apply();
	}

	public long getReadTimePKCountDownRemainingTime() {
		// The default of -1 separates "never stored" from a stored remaining time of 0.
		return preferences.getLong(TIME_PK_COUNT_DOWN_REMAINING_TIME, -1);
	}

	public void setCurrentRank(int rank) {
		preferences.edit().putInt(TIME_PK_CURRENT_RANK, rank).apply();
	}

	public int getCurrentRank() {
		return preferences.getInt(TIME_PK_CURRENT_RANK, 0);
	}

	public void setRewardAdType(String type) {
		preferences.edit().putString(RewardAdKeys.REWARD_AD_TYPE, type).apply();

	}

	public String getRewardAdType() {
		// Returns a fixed non-empty default type until setRewardAdType stores one.
		return preferences.getString(RewardAdKeys.REWARD_AD_TYPE, "gdt");
	}

	public void setRewardAdDeepLink(String deepLink) {
		preferences.edit().putString(RewardAdKeys.REWARD_AD_DEEP_LINK, deepLink).apply();
	}

	public String getRewardAdDeepLink() {
		return preferences.getString(RewardAdKeys.REWARD_AD_DEEP_LINK, "");
	}

	public void setRewardAdImageUrl(String imageUrl) {
		preferences.edit().putString(RewardAdKeys.REWARD_AD_IMAGE_URL, imageUrl).apply();

	}

	public String getRewardAdImageUrl() {
		return preferences.getString(RewardAdKeys.REWARD_AD_IMAGE_URL, "");
	}
}
