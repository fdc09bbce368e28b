/*
 * Sends analytics events through MobclickAgent, each as a string map holding the event's own
 * fields plus the current network type and, for two recognised device brands, a short brand tag.
 * One shared instance is created on the first getInstance call. initBrand has to run on that
 * instance before reporting, or brand stays null and no report gets a brand entry.
 * reportJumpEvent, reportChannelEvent and reportSearchEvent each build and send a map, and each
 * returns without sending when eventId is null. The nested types hold the string constants callers
 * pass in as event IDs, codes, actions, levels and parameter keys, plus three version strings.
 */
package com.android.newsflow.report;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.util.NetworkUtil;
import com.android.newsflow.util.SystemHelper;
import com.android.newsflow.util.UrlUtilities;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports events to Umeng together with the network state and the device brand.
 */
public class ExtendedReporter {
    /**
     * Stays null until the first getInstance call creates the instance, which every later call
     * returns.
     */
    private static ExtendedReporter instance = null;

    /**
     * Set only by initBrand and compared by the three map-building report methods against two
     * literal brand values; while it is null, neither comparison matches and no brand entry is
     * written.
     */
    private String brand;

    private static final String uvTag = "UV";

    /**
     * Constant false, so isReportable returns false on every call.
     */
    private static final boolean isDebug = false;

    private long lastTime = 0;

    private String lastEvent = null;

    private static final long minIntervalMs = 200;

    private static boolean enabled = true;

    private boolean pending = false;

    private ExtendedReporter() {
    }

    /**
     * Checks the static field and creates the instance only when it is still null, so repeated
     * calls return the same object and keep the brand read by initBrand.
     */
    public static ExtendedReporter getInstance() {
        if (instance == null)
            instance = new ExtendedReporter();
        return instance;
    }

    private boolean isDuplicate(String action, String content) {
        return false;
    }

    private boolean isReportable() {
        return isDebug;
    }

    /**
     * Reads the Android ro.product.brand system property through SystemHelper.getprop. The
     * fallback value passed is one of the two brands the report methods recognise, so a device
     * without the property would be tagged as that brand if getprop returns the fallback.
     */
    public void initBrand() {
        brand = SystemHelper.getprop("ro.product.brand", "LeEco");
    }

    private void sendEvent(String eventId, String content) {
    }

    private void sendEvent(String eventId) {
    }

    private void onPageStart(String page) {
    }

    private void onPageEnd(String page) {
    }

    private void sendUvEvent(String eventId, String content) {
    }

    /**
     * Builds a map with the keys to, url, netstate and, when recognised, brand, then sends it
     * under eventId. For example, eventId "4_5", to "detail" and a recognised brand give a
     * four-entry map sent under "4_5"; a null eventId sends nothing.
     */
    public void reportJumpEvent(String action, String content, String url, String to, String eventId) {
        if (eventId != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("to", to);
            // The url is converted by UrlUtilities.umengMapVlue before it is stored, so the raw
            // url never goes into the map.
            map.put("url", UrlUtilities.umengMapVlue(url));
            map.put("netstate", NetworkUtil.getNetworkType());
            // equals is called on the literal, so a null brand safely matches neither branch. Each
            // recognised brand maps to its own short tag, and any other brand leaves the brand key
            // out of the map.
            if ("Coolpad".equals(brand)) {
                map.put("brand", "Kupai");
            } else if ("LeEco".equals(brand)) {
                map.put("brand", "le");
            }
            // Uses the application context from ApplicationStatus rather than a caller's context,
            // so this works from any caller that has no Activity.
            MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), eventId, map);
        }
    }

    public void reportEvent(String action, String level, String content, String eventId, Map<String, String> params) {
    }

    /**
     * Sends a channel event whose fields depend on the event ID. content, key, url and type go
     * into the map only for "YQ_1_1". channel_api, netstate and the brand tag are added for every
     * non-null eventId.
     */
    public void reportChannelEvent(String action, String level, String content, String url, String key,
                                   String type, String channelApi, String eventId) {
        if (eventId != null) {
            HashMap<String, String> map = new HashMap<>();
            // Compares against the underscore form used by EventId.eventYq_1_1, not the dotted
            // YqCode.yqOneOne, so passing "YQ.1.1" takes the other branch. With "YQ_1_1" the map
            // gets content, key, a converted url and type before the shared entries.
            if (eventId.equals("YQ_1_1")) {
                map.put("content", content);
                map.put("key", key);
                map.put("url", UrlUtilities.umengMapVlue(url));
                map.put("type", type);
            } else {
                // Every other event ID stores the key argument under "content" and ignores the
                // content, url and type arguments. For example, eventId "YQ_2" with key "sports"
                // yields content=sports plus channel_api, netstate and brand.
                map.put("content", key);
            }
            // channel_api is put even when channelApi is null; HashMap accepts a null value, so
            // the entry then holds null.
            map.put("channel_api", channelApi);
            map.put("netstate", NetworkUtil.getNetworkType());
            if ("Coolpad".equals(brand)) {
                map.put("brand", "Kupai");
            } else if ("LeEco".equals(brand)) {
                map.put("brand", "le");
            }
            MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), eventId, map);
        }
    }

    /**
     * Sends a search event with content, result, netstate and brand, adding rank and from only
     * when the caller supplied them.
     */
    public void reportSearchEvent(String action, String level, String eventId, String content, int rank, int from, int result) {
        if (eventId != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("content", content);
            // -1 marks rank or from as absent. For example, rank 3 and from -1 put rank="3" and
            // leave the from key out, while rank 0 is still written as "0".
            if (rank != -1) {
                map.put("rank", String.valueOf(rank));
            }
            if (from != -1) {
                map.put("from", String.valueOf(from));
            }
            // result has no absent marker and is always written, including -1.
            map.put("result", String.valueOf(result));
            map.put("netstate", NetworkUtil.getNetworkType());
            if ("Coolpad".equals(brand)) {
                map.put("brand", "Kupai");
            } else if ("LeEco".equals(brand)) {
                map.put("brand", "le");
            }
            MobclickAgent.onEvent(ApplicationStatus.getApplicationContext(), eventId, map);
        }
    }

    public void reportEvent(String action, String level, String code, String content, String key,
                            String channelApi, String eventId) {
    }

    public void release() {
    }

    public void reportEvent(String eventId) {
    }

    /**
     * Interface fields are implicitly public static final, so this and the next two interfaces
     * serve only as named string constants.
     */
    public interface ProtocolVersion {
        /**
         * 协议版本
         */
        String value = "11.2";
    }

    public interface SchemaVersion {
        /**
         * 模型版本
         */
        String value = "11.3";
    }

    public interface ApiVersion {
        /**
         * API版本
         */
        String value = "5.1";
    }

    /**
     * Codes here use the dotted form such as "YQ.1.1"; the matching underscore event IDs such as
     * "YQ_1_1" are kept in EventId.
     */
    public static class YqCodes {
        public interface YqCode {
            String yqOne = "YQ.1";
            String yqOneOne = "YQ.1.1";

            String yqTwo = "YQ.2";

            String yqThree = "YQ.3";

            String yqFour = "YQ.4";

            String yqFive = "YQ.5";

            String yqSix = "YQ.6";

            String yqNine = "YQ.9";

            String yqTen = "YQ.10";
            String yqEleven = "YQ.11";
            String yqTwelve = "YQ.12";
        }
    }

    /**
     * Dotted content codes; each has an underscore counterpart in EventId, such as "PQ.1.1" and
     * eventPq_1_1 "PQ_1_1".
     */
    public interface ContentCode {
        String icOne = "IC.1";

        String pqOne = "PQ.1";
        String pqOneOne = "PQ.1.1";
        String pqTwo = "PQ.2";
        String pqThree = "PQ.3";
        String pqFour = "PQ.4";
        String psOne = "PS.1";
        String psTwo = "PS.2";
        String psThreeTwo = "PS.3.2";


    }

    /**
     * Several of these values are the map keys the report methods in this class write by literal,
     * including content, key, channel_api, netstate, brand, rank, from and result.
     */
    public static class ParamKey {
        /**
         * 位置
         */
        public static final String positionKey = "position";
        /**
         * 分类id
         */
        public static final String categoryIdKey = "category_id";
        /**
         * 行
         */
        public static final String rowKey = "row";
        /**
         * 列
         */
        public static final String columnKey = "column";
        /**
         * 停留时间
         */
        public static final String durTimeKey = "dur_time";
        /**
         * 网络状况
         */
        public static final String netstateKey = "netstate";
        /**
         * 加载时间
         */
        public static final String loadTimeKey = "load_time";

        public static final String content1Key = "content1";
        public static final String content2Key = "content2";
        public static final String textKey = "text";

        /**
         * 关键字
         */
        public static final String dataKey = "key";

        public static final String channelApiKey = "channel_api";

        /**
         * 大小
         */
        public static final String sizeKey = "size";

        /**
         * 时间
         */
        public static final String timeKey = "time";
        public static final String categoryKey = "category";
        public static final String brandKey = "brand";
        public static final String downloadUrlKey = "downlaod_url";

        public static final String contentKey = "content";
        public static final String rankKey = "rank";
        public static final String fromKey = "from";
        public static final String resultKey = "result";
    }

    /**
     * Action names that callers pass as the action argument of the report methods.
     */
    public static class Action {
        /**
         * 曝光
         */
        public static final String exposeAction = "expose";
        /**
         * 点击
         */
        public static final String clickAction = "click";
        /**
         * 跳转
         */
        public static final String jumpAction = "jump";
        /**
         * 设置
         */
        public static final String setAction = "set";
        /**
         * 结果
         */
        public static final String searchResAction = "searchRes";
        /**
         * 增加
         */
        public static final String addAction = "add";
        /**
         * 删除
         */
        public static final String deleteAction = "delete";
        /**
         * 打开
         */
        public static final String openAction = "open";
        /**
         * 关闭
         */
        public static final String closeAction = "close";
        /**
         * 下载
         */
        public static final String downloadAction = "download";
        /**
         * 进入界面
         */
        public static final String acStartAction = "acStart";
        /**
         * 返回
         */
        public static final String acEndAction = "acEnd";
        /**
         * 分享
         */
        public static final String shareAction = "share";
        /**
         * 刷新
         */
        public static final String refreshAction = "refresh";

        /**
         * 播放
         */
        public static final String playAction = "play";

        /**
         * 切换
         */
        public static final String switchAction = "switch";

        public static final String popupAction = "popup";

        /**
         * 升级
         */
        public static final String upgradeAction = "upgrade";

        /**
         * 后退
         */
        public static final String backAction = "back";

        /**
         * 反馈
         */
        public static final String feedbackAction = "feedback";
    }

    /**
     * Level strings that callers pass as the level argument of the report methods.
     */
    public static class Level {
        public static final String levelOne = "0.1";
        public static final String levelTwo = "0.2";
        public static final String levelThree = "0.3";
        public static final String levelFour = "0.4";
    }

    /**
     * Event IDs in underscore form, passed as eventId and sent to MobclickAgent unchanged.
     * reportChannelEvent compares its eventId with the same text as eventYq_1_1.
     */
    public static class EventId {

        public static final String event4_5 = "4_5";

        public static final String event4_6 = "4_6";

        public static final String event4_7 = "4_7";

        public static final String event4_8 = "4_8";

        public static final String event4_9 = "4_9";

        public static final String event4_11 = "4_11";

        public static final String event4_12 = "4_12";

        public static final String event4_13 = "4_13";

        public static final String event5_1 = "5_1";

        public static final String event6 = "6";
        public static final String event6_1 = "6_1";
        public static final String event6_2 = "6_2";
        public static final String event6_3 = "6_3";
        public static final String event6_4 = "6_4";
        public static final String event6_5 = "6_5";
        public static final String event6_6 = "6_6";

        public static final String event7_1 = "7_1";
        public static final String event7_2 = "7_2";
        public static final String event7_3_1 = "7_3_1";
        public static final String event7_4 = "7_4";
        public static final String event7_5 = "7_5";
        public static final String event7_6 = "7_6";
        public static final String event7_7 = "7_7";
        public static final String event7_8 = "7_8";
        public static final String event7_8_1 = "7_8_1";
        public static final String event7_10Click = "7_10_click";

        /**
         * Same value as ParamKey.fromKey.
         */
        public static final String fromKey = "from";

        public static final String eventYq_2 = "YQ_2";
        public static final String eventYq_3 = "YQ_3";
        public static final String eventYq_4 = "YQ_4";
        public static final String eventYq_6 = "YQ_6";
        public static final String eventYq_9 = "YQ_9";
        public static final String eventYq_10 = "YQ_10";
        public static final String eventYq_11 = "YQ_11";
        public static final String eventYq_12 = "YQ_12";
        public static final String event11_4Expose = "11_4_expose";
        public static final String event1_8Expose = "1_8_expose";

        public static final String eventPq_1 = "PQ_1";
        public static final String eventPq_1_1 = "PQ_1_1";

        public static final String eventPq_2 = "PQ_2";

        public static final String eventPq_3 = "PQ_3";

        public static final String eventPq_4 = "PQ_4";

        public static final String eventPs_1 = "PS_1";

        public static final String eventPs_2 = "PS_2";

        public static final String eventPs_3_2 = "PS_3_2";

        public static final String eventP_7_1 = "P_7_1";
        public static final String eventP_7_2 = "P_7_2";
        public static final String eventP_7_3 = "P_7_3";
        public static final String eventP_7_5 = "P_7_5";
        public static final String eventP_7_6 = "P_7_6";
        public static final String eventP_7_7 = "P_7_7";
        public static final String eventP_7_4 = "P_7_4";

        public static final String event12_1 = "12_1";

        public static final String event8_1 = "8_1";
        public static final String event8_2 = "8_2";
        public static final String event8_3 = "8_3";
        public static final String event8_4 = "8_4";

        public static final String event9_1 = "9_1";

        public static final String event9_2 = "9_2";

        public static final String event10_1 = "10_1";
        public static final String event10_2 = "10_2";
        public static final String event10_3 = "10_3";

        public static final String eventM_1 = "M_1";

        public static final String eventM_2 = "M_2";

        public static final String eventM_3 = "M_3";

        public static final String eventS_1 = "S_1";

        public static final String eventYq_1 = "YQ_1";

        public static final String eventYq_1_1 = "YQ_1_1";
        public static final String runEvent = "run";

        public static final String eventIc_1 = "IC_1";
        public static final String eventYq_5 = "YQ_5";
        public static final String runAppEvent = "run_app";
        public static final String event0_4 = "0_4";

        public static final String event1 = "1";
        public static final String event1_1 = "1_1";
        public static final String event1_2 = "1_2";
        public static final String event2 = "2";
        public static final String event2_1 = "2_1";
        public static final String event2A3 = "2_A_3";
        public static final String event2A4 = "2_A_4";
        public static final String event2A4_1 = "2_A_4_1";
        public static final String event3 = "3";
        public static final String event3_1Click = "3_1_click";
        public static final String event3_1Expose = "3_1_expose";
        public static final String event3_3 = "3_3";
        public static final String event3_4 = "3_4";
        public static final String event4_1 = "4_1";
        public static final String event4_1X = "4_1_X";
        public static final String event4_1_4 = "4_1_4";
        public static final String event4_1_5 = "4_1_5";
        public static final String event4_1_6 = "4_1_6";
        public static final String event4_1_7 = "4_1_7";
        public static final String event4_1_8 = "4_1_8";
        public static final String event4_1_9 = "4_1_9";
        public static final String event4_4 = "4_4";
        public static final String event7_11 = "7_11";
        public static final String event7_11_1 = "7_11_1";
        public static final String event7_12 = "7_12";
        public static final String event7_13 = "7_13";
        public static final String event7_14 = "7_14";
        public static final String event7_15 = "7_15";
        public static final String event7_16 = "7_16";
        public static final String event7_17 = "7_17";
        public static final String event7_18 = "7_18";
        public static final String event7_19 = "7_19";
        public static final String event7_21 = "7_21";
    }
}
