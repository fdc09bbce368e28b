/*
 * Sends app analytics events to the Umeng MobclickAgent through one process-wide instance, and
 * keeps per-screen stay-time totals for a once-a-day summary. Every report overload ends in
 * report(event_id, new_type, data). That method adds the network type and an optional new_type,
 * sends the event and writes a log line. Helpers such as onListExpose, reportBanner and
 * reportScreenLockNews only build parameter maps for it. Stay times build up in StayTimeStore
 * through the add methods. reportStayTime reads, sends and zeroes them, then stores the current
 * day so later calls on that day do nothing.
 */
package com.alvonix.news.analytics;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.NetworkUtil;
import com.android.newsflow.util.SystemHelper;
import com.android.newsflow.util.UrlUtilities;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.fragment.FragmentRegInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class EventReporter {
    public static final String logTag = EventReporter.class.getSimpleName();
    private String brand;
    private EventReporter() {}
    public static final EventReporter getInstance() {
        return EventReporterHolder.INSTANCE;
    }
    /**
     * The holder class is loaded, and INSTANCE created, only on the first getInstance call. JVM
     * class initialization runs that creation once, even when several threads call getInstance at
     * the same time.
     */
    private static class EventReporterHolder {
        private static final EventReporter INSTANCE = new EventReporter();
    }

    /**
     * Reads the device brand system property, with a fallback, into brand, and initializes Umeng
     * as a phone app. The report methods send with the context from AppContext.get(), not with the
     * Application passed here.
     */
    public void init(Application app) {
        brand = SystemHelper.getprop("ro.product.brand", "LeEco");
        UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE ,null);
    }

    public void exit() {}

    /**
     * Sends the event with only the network type attached. -1 is the "no new_type" sentinel, and
     * the chain ends in the three-argument report with null data.
     */
    public void report(String event_id) {
        report(event_id, -1);
    }

    /**
     * Copies the pairs into a map in argument order, so a repeated key keeps its last value. With
     * no pairs the event carries only netstate.
     */
    public void report(String event_id, KeyValue... kvs) {
        HashMap<String, String> data = new HashMap<>();
        for (KeyValue keyValue : kvs) {
            data.put(keyValue.key, keyValue.value);
        }

        report(event_id, data);
    }

    /**
     * vendor is put even when null or empty, unlike in the helpers that test it with
     * TextUtils.isEmpty.
     */
    public void report(String event_id, String vendor) {
        HashMap<String, String> data = new HashMap<>();
        data.put("vendor", vendor);

        report(event_id, data);
    }

    public void report(String event_id, int new_type) {
        report(event_id, new_type, null);
    }

    public void report(String event_id, HashMap<String, String> data) {
        report(event_id, -1,data);
    }

    /**
     * Builds a new map on each call, so the caller's map is only read. A new_type of -1 is left
     * out; any other value goes in as a decimal string. The caller's data is merged last, so its
     * keys override new_type and netstate. Example: new_type 3 with data {new_type=x} sends
     * new_type=x. Null data is allowed and adds nothing.
     */
    public void report(String event_id, int new_type, final HashMap<String, String> data) {
        HashMap<String, String> extras = new HashMap<>();
        if (new_type != -1) {
            extras.put("new_type", "" + new_type);
        }
        // netstate goes into every event unless data supplies its own netstate key.
        extras.put("netstate", NetworkUtil.getNetworkType());
        if (data != null) {
            extras.putAll(data);
        }

        // The Umeng call comes before the log line, so a line is logged only after onEvent
        // returns.
        MobclickAgent.onEvent(AppContext.get(), event_id, extras);
        logReport(event_id);
    }

    // Only exposures from the HOME and VIDEO tabs are reported.
    public void onListExpose(String vendor, String version, String imei, int kind, String fromTab) {
        HashMap<String, String> data = new HashMap<>();
        // Any other tab returns before anything is sent. fromTab must be non-null, because a
        // switch on a String throws NullPointerException for null.
        switch (fromTab) {
            case "HOME":
                data.put("from_tab", "news");
                break;
            case "VIDEO":
                data.put("from_tab", "video");
                break;
            default:
                return;
        }

        // A null or empty vendor, version or imei is left out rather than sent blank.
        if (!TextUtils.isEmpty(vendor)) {
            data.put("vendor", vendor);
        }
        if (!TextUtils.isEmpty(version)) {
            data.put("version", version);
        }

        if (!TextUtils.isEmpty(imei)) {
            data.put("imei", imei);
        }

        // apk_channel is a fixed value, whatever the arguments.
        data.put("apk_channel", "zhuanzhuan_huawei");
        // kind is sent twice: here as jump_from, and as new_type through report. A kind of -1
        // would still send jump_from=-1 but drop new_type.
        data.put("jump_from", String.valueOf(kind));
        report(EventNames.listExpose, kind, data);
    }

    /**
     * bannerid is added only for a non-empty banner, and its value is passed through
     * UrlUtilities.umengMapVlue first. Otherwise the event carries only netstate.
     */
    public void reportBanner(String eventName, String banner) {
        HashMap<String,String> map = new HashMap<>();
        if(!TextUtils.isEmpty(banner)){
            map.put("bannerid", UrlUtilities.umengMapVlue(banner));
        }
        report(eventName,map);
    }

    /**
     * missionName and state are put as given, with no emptiness check. HashMap accepts null
     * values.
     */
    public void reportMission(String eventName, String missionName,String state) {
        HashMap<String,String> map = new HashMap<>();
        map.put("missionname", missionName);
        map.put("state", state);
        report(eventName, -1,map);
    }

    /**
     * content and vendor are both put even when null, then sent with netstate.
     */
    public void reportAdtFail(String eventName, String content,String vendor) {
        HashMap<String,String> map = new HashMap<>();
        map.put("content", content);
        map.put("vendor", vendor);
        report(eventName,map);
    }

    public static class TabKinds {
        public static final int kindOne = 1;
        public static final int kindTwo = 2;
    }

    /**
     * Sends one event per screen whose stored total is non-zero, then resets everything. A second
     * call on the same calendar day returns at once, even if time was added in between. Those
     * additions stay stored until a later day's call.
     */
    public void reportStayTime() {
        if (isStayTimeReportedToday()) {
            return;
        }

        // All seven totals are read up front, before anything is sent or reset.
        long homeTabStayTime = StayTimeStore.getInstance().getHomeTabStayTime();
        long videoTabStayTime = StayTimeStore.getInstance().getVideoTabStayTime();
        long taskTabStayTime = StayTimeStore.getInstance().getTaskTabStayTime();
        long shortVideoTabStayTime = StayTimeStore.getInstance().getShortVideoTabStayTime();
        long detailPageStayTime = StayTimeStore.getInstance().getDetailPageStayTime();
        long invitationPageStayTime = StayTimeStore.getInstance().getInvitationStayTime();
        long incomePageStayTime = StayTimeStore.getInstance().getIncomePageStayTime();

        HashMap<String,String> map = new HashMap<>();
        // A zero total is skipped, so a screen with no recorded time sends no event.
        if (homeTabStayTime != 0) {
            map.put("staytime", Long.toString(homeTabStayTime));
            // Only the home list event carries vendor, read from BrowserSetting at send time.
            map.put("vendor", BrowserSetting.getInstance().getNewsStreamChannel());
            report(EventNames.listStayTime, map);
            // Clearing removes vendor so the later events don't carry it. The later blocks share
            // this map and each overwrites staytime, so every event sends only its own screen's
            // value.
            map.clear();
        }
        if (videoTabStayTime != 0) {
            map.put("staytime", Long.toString(videoTabStayTime));
            report(EventNames.videoStayTime, map);
        }
        if (taskTabStayTime != 0) {
            map.put("staytime", Long.toString(taskTabStayTime));
            report(EventNames.missionStayTime, map);
        }

        if (shortVideoTabStayTime != 0) {
            map.put("staytime", Long.toString(shortVideoTabStayTime));
            report(EventNames.microVideoListTime, map);
        }

        if (detailPageStayTime != 0) {
            map.put("staytime", Long.toString(detailPageStayTime));
            report(EventNames.newsDetailStayTime, map);
        }

        if (invitationPageStayTime != 0) {
            map.put("staytime", Long.toString(invitationPageStayTime));
            report(EventNames.inviteStayTime, map);
        }

        if (incomePageStayTime != 0) {
            map.put("staytime", Long.toString(incomePageStayTime));
            report(EventNames.coinStayTime, map);
        }

        // Runs even when every total was zero, so the day is still marked as reported. It comes
        // after the sends because it zeroes the stored totals.
        resetStayTime();
    }

    /**
     * Writes today's date as a yyyyMMdd string in the device's default time zone. This is the
     * value isStayTimeReportedToday compares against. It then zeroes all seven totals that
     * reportStayTime sends.
     */
    private void resetStayTime() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String today = df.format(date);
        StayTimeStore.getInstance().setStayTimeUnReportDate(today);
        StayTimeStore.getInstance().setHomeTabStayTime(0);
        StayTimeStore.getInstance().setVideoTabStayTime(0);
        StayTimeStore.getInstance().setTaskTabStayTime(0);
        StayTimeStore.getInstance().setShortVideoTabStayTime(0);
        StayTimeStore.getInstance().setDetailPageStayTime(0);
        StayTimeStore.getInstance().setIncomePageStayTime(0);
        StayTimeStore.getInstance().setInvitationStayTime(0);
    }

    /**
     * True only when the stored day string equals today's, formatted the same way resetStayTime
     * writes it. Until a date has been stored the check fails, so the first call sends a report. A
     * new calendar day also fails the check, so one report goes through per day.
     */
    private boolean isStayTimeReportedToday() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String today = df.format(date);
        return today.equals(StayTimeStore.getInstance().getStayTimeUnReportDate());
    }

    /**
     * A startTimeMills of 0 means no start was recorded, so nothing is added. The amount added is
     * elapsed wall-clock time in milliseconds. Example: start 1000 and now 6000 add 5000 to the
     * stored total. Only HOME, VIDEO, TASK and SHORT_VIDEO add time; any other FragmentRegInfo
     * value changes nothing. A null value throws at the switch.
     */
    public void  addTabStayTime(FragmentRegInfo fragmentRegInfo, long startTimeMills) {
        if (startTimeMills == 0) {
            return;
        }

        long currentTimeMills = System.currentTimeMillis();
        long staySecond = currentTimeMills - startTimeMills;
        switch (fragmentRegInfo) {
            case HOME:
                staySecond += StayTimeStore.getInstance().getHomeTabStayTime();
                StayTimeStore.getInstance().setHomeTabStayTime(staySecond);
                break;
            case VIDEO:
                staySecond += StayTimeStore.getInstance().getVideoTabStayTime();
                StayTimeStore.getInstance().setVideoTabStayTime(staySecond);
                break;
            case TASK:
                staySecond += StayTimeStore.getInstance().getTaskTabStayTime();
                StayTimeStore.getInstance().setTaskTabStayTime(staySecond);
                break;
            case SHORT_VIDEO:
                staySecond += StayTimeStore.getInstance().getShortVideoTabStayTime();
                StayTimeStore.getInstance().setShortVideoTabStayTime(staySecond);
                break;
        }
    }

    /**
     * Adds the caller's amount to the stored detail total as a separate read and write. The unit
     * is whatever callers pass, and reportStayTime sends the sum as is.
     */
    public void addDetailPageStayTime(long staySecond) {
        long detailPageStayTime = StayTimeStore.getInstance().getDetailPageStayTime();
        detailPageStayTime += staySecond;
        StayTimeStore.getInstance().setDetailPageStayTime(detailPageStayTime);
    }

    /**
     * Same read-add-write as the detail total, on the invitation total that reportStayTime sends
     * as inviteStayTime.
     */
    public void addInvitationActivityStayTime(long staySecond) {
        long invitationStayTime = StayTimeStore.getInstance().getInvitationStayTime();
        invitationStayTime += staySecond;
        StayTimeStore.getInstance().setInvitationStayTime(invitationStayTime);
    }


    /**
     * Same read-add-write on the income total, which reportStayTime sends as coinStayTime. Its
     * setter commits to disk synchronously.
     */
    public void addIncomePageStayTime(long staySecond) {
        long incomePageStayTime = StayTimeStore.getInstance().getIncomePageStayTime();
        incomePageStayTime += staySecond;
        StayTimeStore.getInstance().setIncomePageStayTime(incomePageStayTime);
    }

    /**
     * Sends the event with one from parameter plus netstate.
     */
    public void reportFrom(String event_id,String from) {
        HashMap<String,String> map = new HashMap<>();
        map.put("from", from);
        report(event_id,map);
    }

    /**
     * Info-level line with the current epoch milliseconds and the event id, written after each
     * send.
     */
    public void logReport(String event_id){
        Log.i(logTag,"time:"+System.currentTimeMillis()+", Agnes report event="+event_id);
    }

    public static class ReportCodes {
        public static final int valueOne = 1;
        public static final int valueTwo = 2;
        public static final int valueThree = 3;
        public static final int valueFour = 4;
        public static final int valueFive = 5;
        public static final int valueSix = 6;
    }

    public static class ReportModes {
        public static final String first = "1";
        public static final String second = "2";
    }

    public static class ReportFlags {
        public static final String first = "1";
        public static final String second = "2";
    }
    /**
     * Ids passed as event_id to the report methods. Most use the w_ prefix with underscores; the
     * three newsDetailMore ids use dots instead.
     */
    public static class EventNames {
        public static final String inviteStayTime = "w_invite_staytime";
        public static final String inviteBannerExpose = "w_invite_banner_expose";
        public static final String inviteBannerClick = "w_invite_banner_click";
        public static final String inviteCodeClick = "w_invite_invitecode_click";
        public static final String inviteActionClick = "w_invite_inviteaction_click";
        public static final String inviteTutorClick = "w_invite_tutorinvite_click";
        public static final String inviteSuccessListClick = "w_invite_successlist_click";
        public static final String inviteIncomeListClick = "w_invite_incomelist_click";
        public static final String inviteWakeupListClick = "w_invite_wakeuplist_click";
        public static final String notificationClick = "w_notification_click";
        public static final String notificationArrive = "w_notification_arrive";
        public static final String newNotificationClick = "w_notification_new_click";
        public static final String newNotificationArrive = "w_notification_new_arrive";
        public static final String notificationBuild = "w_notification_build";

        public static final String readTimeButtonClick = "w_readtimebutton_click";
        public static final String readTimeExpose = "w_readtime_expose";

        public static final String missionExpose = "w_mission_expose";
        public static final String missionTutorMakeMoneyClick = "w_mission_tutormakemoney_click";
        public static final String missionSignClick = "w_mission_sign_click";
        public static final String missionBannerClick = "w_mission_banner_click";
        public static final String missionListOpen = "w_mission_list_open";
        public static final String missionListButtonClick = "w_mission_list_buttonclick";
        public static final String missionBannerExpose = "w_mission_banner_expose";

        public static final String coinBannerClick = "w_coin_banner_click";
        public static final String coinExpose = "w_coin_expose";
        public static final String coinStayTime = "w_coin_staytime";

        public static final String listExpose = "w_list_expose";

        public static final String newsDanmakuExpose = "w_news_danmaku_expose";
        public static final String newsDanmakuClick = "w_news_danmaku_click";
        public static final String newsWindowExpose = "w_news_window_expose";
        public static final String newsWindowClick = "w_news_window_click";

        public static final String missionDanmakuExpose = "w_mission_danmaku_expose";
        public static final String missionDanmakuClick = "w_mission_danmaku_click";
        public static final String missionWindowExpose = "w_mission_window_expose";
        public static final String missionWindowClick = "w_mission_window_click";

        public static final String meDanmakuExpose = "w_me_danmaku_expose";
        public static final String meDanmakuClick = "w_me_danmaku_click";
        public static final String meWindowExpose = "w_me_window_expose";
        public static final String meWindowClick = "w_me_window_click";
        public static final String meBanner1Expose = "w_me_banner1_expose";
        public static final String meBanner1Click = "w_me_banner1_click";
        public static final String meBanner2Expose = "w_me_banner2_expose";
        public static final String meBanner2Click = "w_me_banner2_click";

        public static final String newsDetailFriendsShare = "w_newsdetail_friendsshare";
        public static final String newsDetailWechatShare = "w_newsdetail_wechatshare";

        public static final String lockScreenExpose = "w_lockscreen_expose";
        public static final String lockScreenRefresh = "w_lockscreen_refresh";
        public static final String lockScreenNewsClick = "w_lockscreen_news_click";
        public static final String lockScreenSettingsClick = "w_lockscreen_settings_click";
        public static final String newsLockScreenExpose = "w_news_lockscreen_expose";
        public static final String lockScreenSettingsLockClick = "w_lsettings_lockscreen_click";

        public static final String adbCheck = "w_adb_check";

        //拼多多
        public static final String pddHomepageExpose = "w_pdd_homepage_expose";

        //金币中心
        public static final String coinBannerExpose = "w_coin_banner_expose";
        public static final String coinTutorClick = "w_coin_tutor_click";
        public static final String coinReadTimeClick = "w_coin_readtime_click";
        public static final String coinShareIncomeClick = "w_coin_shareincome_click";

        //开屏广告
        public static final String openRequest = "w_open_req";
        public static final String openSuccess = "w_open_succ";
        public static final String openFail = "w_open_fail";
        public static final String openClick = "w_open_click";
        public static final String openSkip = "w_open_skip";

        //消息中心
        public static final String notificationMainListClick = "w_notification_mainlist_click";
        public static final String notificationMyListClick = "w_notification_mylist_click";
        public static final String notificationDetailTabClick = "w_notification_detailtab_click";
        public static final String notificationDetail24Expose = "w_notification_detail24_expose";
        public static final String notificationDetailMyExpose = "w_notification_detailmy_expose";
        public static final String notificationDetail24ListClick = "w_notification_detail24_list_click";
        public static final String notificationDetailMyListClick = "w_notification_detailmy_list_click";

        public static final String newsDetailLoginExpose = "w_newsdetail_login_expose";
        public static final String newsDetailLoginClick = "w_newsdetail_login_click";

        //短视频广告
        public static final String microVideoDetailAdRequest = "w_microvideo_detail_ad_req";
        public static final String microVideoDetailAdShow = "w_microvideo_detail_ad_show";
        public static final String microVideoDetailAdClick = "w_microvideo_detail_ad_click";

        //唤醒收益
        public static final String welcomeBackExpose = "w_welcomeback_expose";
        public static final String welcomeBackClick = "w_welcomeback_click";

        public static final String newsDetailMore = "w.newsdetail.more";
        public static final String newsDetailMoreFontSizeClick = "w.newsdetail.more.fontsize.click";
        public static final String newsDetailMoreShareClick = "w.newsdetail.more.share.click";
        
        public static final String microVideoListExpose = "w_microvideo_list_expose";
        public static final String loginEasyWayClick = "w_login_easyway_login_click";
        public static final String loginNormalWayGetCodeClick = "w_login_normalway_getcode_click";
        public static final String login3rdPartyClick = "w_login_3rdparty_click";
        public static final String tabClick = "w_tab_click";

        //pdd 埋点
        public static final String pddHomepageGuideBannerClick = "w_pdd_homepage_guidebanner_click";
        public static final String pddHomepageSaleClick = "w_pdd_homepage_sale_click";
        public static final String pddHomepageChannelSwitch = "w_pdd_homepage_channel_switch";
        public static final String pddHomepageItemClick = "w_pdd_homepage_item_click";
        public static final String pddItemDetailExpose = "w_pdd_itemdetail_expose";
        public static final String pddItemDetailRedBagClick = "w_pdd_itemdetail_redbag_click";
        public static final String pddItemDetailBuyClick = "w_pdd_itemdetail_buy_click";
        public static final String pddItemDetailShareClick = "w_pdd_itemdetail_share_click";
        public static final String pddOrderExpose = "w_pdd_order_expose";

        //deep link
        public static final String deepLinkOpenError = "w_deep_link_open_error";

        //任务中心
        public static final String missionMoreClick = "w_mission_more_click";
        public static final String missionSignExpose = "w_mission_sign_expose";
        public static final String missionSignButton1Click = "w_mission_sign_button1_click";
        public static final String missionSignButton2Click = "w_mission_sign_button2_click";

        public static final String videoAdExpose = "w_videoad_expose";
        public static final String videoAdDownloadClick = "w_videoad_download_click";
        public static final String videoAdExitClick = "w_videoad_exit_click";
        public static final String videoAdFinishDownloadClick = "w_videoad_finish_download_click";
        public static final String videoAdFinishExitClick = "w_videoad_finish_exit_click";

        //唤醒收益成功页
        public static final String welcomeBackSuccessExpose = "w_welcomeback_success_expose";
        public static final String welcomeBackSuccessButtonClick = "w_welcomeback_success_button_click";

        //游戏相关
        public static final String gameDuration = "w_game_duration";
        public static final String gameTabExpose = "w_gametab_expose";
        public static final String gameDetailExpose = "w_gamedetail_expose";

        //登录相关
        public static final String loginExpose = "w_login_expose";
        public static final String loginExposeMode = "w_login_expose_mode";

        //资讯列表相关
        public static final String showNewsDetail = "w_show_newsdetail";
        public static final String shareClick = "w_share_click";
        public static final String starClick = "w_star_click";

        //停留时长相关
        public static final String listStayTime = "w_list_staytime";
        public static final String videoStayTime = "w_video_staytime";
        public static final String missionStayTime = "w_mission_staytime";
        public static final String microVideoListTime = "w_microvideo_list_time";
        public static final String newsDetailStayTime = "w_newsdetail_staytime";

        //我的tab埋点相关
        public static final String meExpose = "w_me_expose";
        public static final String meAvatarClick = "w_me_avatar_click";
        public static final String meSettingsClick = "w_me_settings_click";
        public static final String meCoinClick = "w_me_coin_click";
        public static final String meWithdrawClick = "w_me_withdraw_click";
        public static final String meInviteClick = "w_me_invite_click";
        public static final String meMissionClick = "w_me_mission_click";
        public static final String meStarClick = "w_me_star_click";
        public static final String meHistoryClick = "w_me_history_click";
        public static final String meSuggestionClick = "w_me_suggestion_click";
        public static final String meSettingsMyInfoClick = "w_me_settings_myinfo_click";
        public static final String meSettingsClearClick = "w_me_settings_clear_click";
        public static final String meSettingsUpdateClick = "w_me_settings_update_click";
        public static final String meSettingsAboutClick = "w_me_settings_about_click";
        public static final String meSettingsLogoutClick = "w_me_settings_logout_click";

        //邀请页面埋点相关
        public static final String inviteExpose = "w_invite_expose";
    }

    /**
     * The key is uppercase IMEI here, unlike the lowercase imei in onListExpose, and it is put
     * even when null or empty. content is added only when non-empty.
     */
    public void reportPdd(String event_id,String imei, String content) {
        HashMap<String,String> map = new HashMap<>();
        map.put("IMEI",imei);
        if (!TextUtils.isEmpty(content)){
            map.put("content",content);
        }
        report(event_id,map);
    }

    /**
     * event_id is the second parameter here, after actionName. actionName is always put; every
     * other field is put only when non-empty, and url goes through UrlUtilities.umengMapVlue.
     */
    public void reportScreenLockNews(String actionName,String event_id, String vendor, String type, String url, String setPasswd, String move) {
        HashMap<String,String> map = new HashMap<>();
        map.put("actionName", actionName);
        if (!TextUtils.isEmpty(vendor)){
            map.put("vendor", vendor);
        }
        if (!TextUtils.isEmpty(type)){
            map.put("type", type);
        }
        if (!TextUtils.isEmpty(url)){
            map.put("url", UrlUtilities.umengMapVlue(url));
        }
        if (!TextUtils.isEmpty(setPasswd)){
            map.put("setpasswd", setPasswd);
        }
        if (!TextUtils.isEmpty(move)){
            map.put("move", move);
        }
        report(event_id,map);
    }

    /**
     * Same layout as reportScreenLockNews: actionName always, type only when non-empty.
     */
    public void reportRewardVideo(String actionName,String event_id, String type) {
        HashMap<String,String> map = new HashMap<>();
        map.put("actionName", actionName);
        if (!TextUtils.isEmpty(type)){
            map.put("type", type);
        }
        report(event_id,map);
    }
}
