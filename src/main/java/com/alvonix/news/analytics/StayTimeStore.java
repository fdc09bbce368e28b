/*
 * Stores stay-time totals and report dates in the app's default SharedPreferences, through one
 * lazily created instance. EventReporter adds to, reads and zeroes the long totals. It also uses
 * the stored day string to limit stay-time reports to one per day. A missing key reads as 0 for
 * totals and as an empty string for dates. Each setter writes a single key straight away.
 */
package com.alvonix.news.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvonix.news.config.AppContext;

public class StayTimeStore {

    /**
     * Created on the first getInstance call, so AppContext.get() must already return a usable
     * context by then. JVM class initialization runs this once.
     */
    private static final class StayTimeStoreHolder {
        private static final StayTimeStore INSTANCE = new StayTimeStore(AppContext.get());
    }

    private SharedPreferences prefs;

    public static final StayTimeStore getInstance() {
        return StayTimeStoreHolder.INSTANCE;
    }

    private StayTimeStore(Context context) {
        // Uses the default preferences file, so these keys share a namespace with any other code
        // that uses that file.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getHomeTabStayTime() {
        return prefs.getLong(PrefKeys.homeTabStayKey, 0);
    }

    public void setHomeTabStayTime(long staySecond) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs.edit().putLong(PrefKeys.homeTabStayKey, staySecond).apply();
    }

    public long getVideoTabStayTime() {
        return prefs.getLong(PrefKeys.videoTabStayKey, 0);
    }

    public void setVideoTabStayTime(long staySecond) {
        prefs.edit().putLong(PrefKeys.videoTabStayKey, staySecond).apply();
    }

    public long getTaskTabStayTime() {
        return prefs.getLong(PrefKeys.taskTabStayKey, 0);
    }

    public void setTaskTabStayTime(long staySecond) {
        prefs.edit().putLong(PrefKeys.taskTabStayKey, staySecond).apply();
    }

    public long getShortVideoTabStayTime() {
        return prefs.getLong(PrefKeys.shortVideoTabStayKey, 0);
    }

    public void setShortVideoTabStayTime(long staySecond) {
        prefs.edit().putLong(PrefKeys.shortVideoTabStayKey, staySecond).apply();
    }

    public long getDetailPageStayTime() {
        return prefs.getLong(PrefKeys.detailPageStayKey, 0);
    }

    public void setDetailPageStayTime(long staySecond) {
        prefs.edit().putLong(PrefKeys.detailPageStayKey, staySecond).apply();
    }

    public long getIncomePageStayTime() {
        return prefs.getLong(PrefKeys.incomePageStayKey, 0);
    }

    public void setIncomePageStayTime(long staySecond) {
        // commit writes to disk on the calling thread before returning, unlike the apply used by
        // the other setters.
        prefs.edit().putLong(PrefKeys.incomePageStayKey, staySecond).commit();
    }

    public long getInvitationStayTime() {
        return prefs.getLong(PrefKeys.invitationStayKey, 0);
    }

    public void setInvitationStayTime(long staySecond) {
        prefs.edit().putLong(PrefKeys.invitationStayKey, staySecond).apply();
    }

    public String getStayTimeUnReportDate() {
       // EventReporter writes the day of its last stay-time report here and compares it with
       // today's.
       return prefs.getString(PrefKeys.stayTimeUnReportDateKey, "");
    }

    public void setStayTimeUnReportDate(String date) {
        prefs.edit().putString(PrefKeys.stayTimeUnReportDateKey, date).apply();
    }

    /**
     * sc is appended to the base key, so each sc value keeps its own date; an sc with no stored
     * date reads as an empty string.
     */
    public String getLastUserInfoReportDate(String sc) {
        return prefs.getString(PrefKeys.lastUserInfoReportDateKey + sc, "");
    }

    public void setLastUserInfoReportDate(String date, String sc) {
        prefs.edit().putString(PrefKeys.lastUserInfoReportDateKey + sc, date).apply();
    }

    /**
     * The key fields are package-private, so only code in this package can refer to them, even
     * though the class itself is public.
     */
    public static class PrefKeys {

        static final String homeTabStayKey = "news_flow_home_tab_stay_time";
        static final String videoTabStayKey = "news_flow_video_tab_stay_time";
        static final String taskTabStayKey = "news_flow_task_tab_stay_time";
        static final String shortVideoTabStayKey = "news_flow_short_video_tab_stay_time";
        static final String detailPageStayKey = "news_flow_detail_page_stay_time";
        static final String incomePageStayKey = "news_flow_income_page_stay_time";
        static final String invitationStayKey = "news_flow_invitation_activity_stay_time";

        static final String stayTimeUnReportDateKey = "news_flow_stay_time_un_report_date";
        static final String lastUserInfoReportDateKey = "news_flow_last_user_info_report_date";
    }
}
