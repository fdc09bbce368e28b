/*
 * Reports news feed, micro-video, search, topic and tab events through MobclickAgent, each as an
 * attribute map built from its arguments and usually the current network type. One instance is
 * shared through a holder class, while two static fields are used across calls. showNewsCount is
 * read and reset by reportShowNewsCount, and apkChannel, set by setApkChannel, is added only to
 * news events. Each report also writes a log line through logEvent.
 */
package com.android.newsflow.report;

import android.text.TextUtils;
import android.util.Log;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.util.LogUtil;
import com.android.newsflow.util.NetworkUtil;
import com.android.newsflow.util.UrlUtilities;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Reporter {

    public static final String TAG = Reporter.class.getSimpleName();

    /**
     * Exposure counter sent by reportShowNewsCount, which also resets it to 0.
     */
    public static int showNewsCount = 0;

    /**
     * Starts empty, and reportNewsEventWithUrl skips the apk_channel entry until setApkChannel
     * stores a non-empty value.
     */
    private static String apkChannel = "";

    private Reporter() {

    }

    /**
     * The holder class is initialised only on the first call, and JVM class initialisation creates
     * the instance exactly once, even when several threads call this at the same time.
     */
    public static final Reporter getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final Reporter instance = new Reporter();
    }

    public void init() {
    }

    public void release() {
    }

    public static void setApkChannel(String apkChannel) {
        Reporter.apkChannel = apkChannel;
    }

    /**
     * Logs and sends the event ID with an empty attribute map, so no netstate or tab is attached.
     */
    public void reportNewsFlowUpdate(String id, String from_tab) {
        LogUtil.d.alwaysPrint("NFReport", "reportNewsFlowUpdate id=" + id);
        HashMap<String, String> map = new HashMap<>();
        logEvent(id);
        MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), id, map);
    }

    public void reportNewsEvent(String id, String vendor, String category, int newType, int from_tab_code) {
        reportNewsEventWithUrl(id, vendor, category, null, newType, from_tab_code);
    }

    /**
     * Adds from_tab in every case, then vendor, category, url, new_type and apk_channel only when
     * present, and netstate last. For example, vendor "v1", empty category, null url, newType 2
     * and tab code 2 give from_tab=video, vendor=v1, new_type=2 and netstate.
     */
    public void reportNewsEventWithUrl(String id, String vendor, String category, String url, int newType, int from_tab_code) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Only codes 1 and 2 have their own tab; 0 and any other value fall to the default branch
        // and report the news tab.
        switch (from_tab_code) {
            case FromTabCode.tabSearch:
                map.put("from_tab", FromTab.searchTab);
                break;
            case FromTabCode.tabVideo:
                map.put("from_tab", FromTab.videoTab);
                break;
            default:
                map.put("from_tab", FromTab.newsTab);
                break;
        }

        if (!isNullOrEmpty(vendor)) {
            map.put("vendor", vendor);
        }
        if (!isNullOrEmpty(category)) {
            map.put("category", category);
        }
        if (!isNullOrEmpty(url)) {
            map.put("url", UrlUtilities.umengMapVlue(url));
        }
        Log.i(TAG, "newType=" + newType);
        // 0 means no type, so the new_type key is left out rather than sent as "0".
        if (newType != 0) {
            map.put("new_type", newType + "");
        }
        if (!TextUtils.isEmpty(apkChannel)) {
            map.put("apk_channel", apkChannel);
        }
        map.put("netstate", NetworkUtil.getNetworkType());
        logEvent(id);
        MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), id, map);
    }

    /**
     * Returns true for null or zero-length input; whitespace-only strings count as present.
     */
    public boolean isNullOrEmpty(String s) {
        return s == null || TextUtils.isEmpty(s);
    }

    /**
     * Sends the counter only when it is positive. For example, 5 sends exposeCount="5"; 0 sends
     * nothing.
     */
    public void reportShowNewsCount() {
        if (showNewsCount > 0) {
            LogUtil.i.alwaysPrint(TAG, "report show news count " + showNewsCount);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("exposeCount", showNewsCount + "");
            logEvent(EventName.showNewsEvent);
            MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), EventName.showNewsEvent, map);
        }
        // Resets after the check as well, so a zero or negative count is also cleared and each
        // positive count is sent only once.
        showNewsCount = 0;
    }

    /**
     * Writes only to the Android log and sends nothing.
     */
    public void logEvent(String eventName) {
        Log.i(TAG, "time:" + System.currentTimeMillis() + ", Agnes report event=" + eventName);
    }

    public void reportShortVideoRefresh(String action) {
        LogUtil.i.alwaysPrint(TAG, "report short video refresh");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        logEvent(EventName.microVideoRefreshEvent);
        MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), EventName.microVideoRefreshEvent, map);
    }

    /**
     * Uses the onEvent overload without a map, so no attributes or netstate are attached.
     */
    public void reportShortVideoClick() {
        LogUtil.i.alwaysPrint(TAG, "report short video click");
        logEvent(EventName.microVideoClickEvent);
        MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), EventName.microVideoClickEvent);
    }

    public void reportMicroVideoGetNews(String action, int count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("count", String.valueOf(count));
        map.put("netstate", NetworkUtil.getNetworkType());
        map.put("action", action);
        MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), EventName.microVideoGetNewsEvent, map);
        logEvent(EventName.microVideoGetNewsEvent);
    }

    /**
     * netstate is put first and the caller's params are copied over it, so a caller-supplied
     * netstate replaces the measured one. Null params send only netstate.
     */
    public void reportEventWithParams(String eventName, HashMap<String, String> params, String event) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("netstate", NetworkUtil.getNetworkType());
        if (null != params) map.putAll(params);
        MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), eventName, map);
        logEvent(eventName);
    }

    public void reportTopicEvent(int topicId, String event, String action) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("topicid", String.valueOf(topicId));
        logEvent(event);
        // -1 means no topic: the event is then sent without any attributes.
        if (topicId != -1) {
            MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), event, map);
        } else {
            MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), event);
        }
    }

    public void reportTabEvent(String event, String action, String vendor, String from_tab, String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from_tab", from_tab);
        map.put("vendor", vendor);
        map.put("action", action);
        // Only type is left out when null; from_tab, vendor and action are put even if null.
        if (type != null) {
            map.put("type", type);
        }
        MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), event, map);
        logEvent(event);
    }

    /**
     * Converts the varargs into a map and sends it through reportEventWithParams, which adds
     * netstate. For example, new EventParam("rank", 2) becomes rank="2".
     */
    public void reportEvent(String event, EventParam... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        // A later param with the same key overwrites an earlier one, and an empty argument list
        // sends only netstate.
        for (EventParam param : params) {
            map.put(param.key, param.value);
        }
        reportEventWithParams(event, map, "");
    }


    /**
     * Event names sent by the methods above or passed in by callers as the event argument.
     */
    public static class EventName {
        public static final String refreshEvent = "w_refresh";

        public static final String switchEvent = "w_switch";

        public static final String manageChannelEvent = "w_managechannel";

        public static final String newsClickEvent = "w_news_click";

        public static final String showNewsEvent = "w_show_news";

        public static final String installDataFreeExposeEvent = "w_update_installdatafree_expose";

        public static final String installDataFreeClickEvent = "w_update_installdatafree_click";

        public static final String installExposeEvent = "w_update_install_expose";

        public static final String installClickEvent = "w_update_install_click";

        public static final String microVideoClickEvent = "w_microvideo_list_click";

        public static final String microVideoRefreshEvent = "w_microvideo_list_refresh";

        public static final String microVideoGetNewsEvent = "w_microvideo_getnews";

        public static final String feedsAdRequestEvent = "w_feedslist_ad_req";

        public static final String feedsAdClickEvent = "w_feedslist_ad_click";

        public static final String feedsAdSuccessEvent = "w_feedslist_ad_succ";

        public static final String searchBarClickEvent = "w_list_searchbar_click";

        public static final String searchCenterExposeEvent = "w_searchcenter_expose";

        public static final String searchCenterResultEvent = "w_searchcenter_result";

        public static final String searchCenterRecommendClickEvent = "w_searchcenter_recommend_click";

        public static final String newsFlowTipsRequestEvent = "w_news_flow_tips_request";

        public static final String pkExposeEvent = "w_list_pk_expose";

        public static final String pkClickEvent = "w_list_pk_click";

        public static final String pkSlideEvent = "w_list_pk_slide";

        public static final String pkDetailExposeEvent = "w_pkdetail_expose";

        public static final String pkDetailCardNewsClickEvent = "w_pkdetail_card_news_click";

        public static final String pkDetailCardMoreNewsClickEvent = "w_pkdetail_card_morenews_click";

        public static final String pkDetailCardVoteClickEvent = "w_pkdetail_card_vote_click";

        public static final String pkDetailHistoryClickEvent = "w_pkdetail_button_hidtory_click";
    }

    /**
     * Values written under from_tab by reportNewsEventWithUrl.
     */
    public static class FromTab {
        public static final String newsTab = "news";
        public static final String searchTab = "search";
        public static final String videoTab = "video";
    }

    /**
     * Tab codes reportNewsEventWithUrl maps to FromTab values; the news tab has no code and is
     * chosen for anything else.
     */
    public static class FromTabCode {
        public static final int tabSearch = 1;
        public static final int tabVideo = 2;
    }

    /**
     * Values for the newType argument; 0 leaves new_type out of the report.
     */
    public static class NewType {
        public static final int typeOne = 1;
        public static final int typeTwo = 2;
        public static final int typeThree = 3;
        public static final int typeFour = 4;
    }

}
