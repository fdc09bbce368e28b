/*
 * Keeps the app's tab order and each tab's status (red dot, tip text, tip icon) in one
 * process-wide instance. init requests tab control data. A good response with at least three tabs
 * is applied with the server's red-dot and icon versions and cached in preferences; any other
 * outcome falls back to the cached list without notifying. applyTabsWithVersions maps each TabInfo
 * to a FragmentRegInfo by tag and merges in cached statuses. It persists statuses when a version
 * changed, then posts TabStatusUpdateEvent or TabStrategyUpdateEvent. tabStrategy and tabStatusMap
 * are shared state exposed by getters; a non-notifying apply does nothing once tabStrategy is
 * non-empty.
 */
package com.alvonix.news;

import android.text.TextUtils;

import com.android.newsflow.util.LogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.tabcontrol.TabInfo;
import com.alvonix.news.data.tabcontrol.TabStatusInfo;
import com.alvonix.news.data.tabcontrol.TabVersionData;
import com.alvonix.news.event.TabStatusUpdateEvent;
import com.alvonix.news.event.TabStrategyUpdateEvent;
import com.alvonix.news.fragment.FragmentRegInfo;
import com.alvonix.news.request.tabcontrol.TabControlApi;
import com.alvonix.news.request.tabcontrol.TabControlApiImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Maintain tab strategy like order, status
 */
public class TabStrategyHelper {

    /**
     * Also used as the preference key for the cached tab list, and with "TabStatusInfo" appended
     * as the key for the cached status list.
     */
    public static final String TAG = "TabStrategyHelper";

    /**
     * Replaced by a fresh map on every apply that passes the early return; it is null until the
     * first apply, so getTabStatus can return null.
     */
    private LinkedHashMap<FragmentRegInfo, TabStatusInfo> tabStatusMap;
    /**
     * Insertion order is the tab order, which applyTabsWithVersions compares position by position
     * to detect a reorder.
     */
    private Set<FragmentRegInfo> tabStrategy = new LinkedHashSet<>();
    private TabControlApi tabControlApi;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * guarantees it is built once.
     */
    private static class InstanceHolder {
        private static final TabStrategyHelper INSTANCE = new TabStrategyHelper();
    }

    private TabStrategyHelper() {
        tabControlApi = new TabControlApiImpl();
    }

    public static TabStrategyHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init() {
        requestTabControlData(new Response.Listener<Model<TabVersionData>>() {
            @Override
            public void onResponse(Model<TabVersionData> response) {
                // Any errno other than 10000 falls back to the cached list with needNotify false,
                // so tabs that are already set stay unchanged.
                if (10000 != response.getErrno()) {//request error
                    applyTabs(AppPreferences.getInstance().getDataList(TAG, TabInfo.class), false);
                    return;
                }

                List<TabInfo> dataList = response.getData().getDataList();
                // A list with fewer than three tabs is treated like a failure, and the cached list
                // is not overwritten with it.
                if (dataList == null || dataList.size() < 3) {//at least three tabs
                    applyTabs(AppPreferences.getInstance().getDataList(TAG, TabInfo.class), false);
                    return;
                }

                // needNotify true forces a rebuild even when tabs exist and lets the server
                // versions update statuses.
                applyTabsWithVersions(dataList, true, response.getData().getRed_dot_version(),
                        response.getData().getIcon_version());

                // Saved after applying, so later fallbacks use this list; only successful
                // responses ever write it.
                AppPreferences.getInstance().setDataList(TAG, dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error takes the same fallback as a bad errno.
                applyTabs(AppPreferences.getInstance().getDataList(TAG, TabInfo.class), false);
                LogUtil.e.alwaysPrint(TAG, error.toString());
            }
        });
    }

    /**
     * Because needNotify is false, this only builds tabs when tabStrategy is empty, such as after
     * clearTabStrategy.
     */
    public void usePreviousTabStrategyIfNeeded() {
        LogUtil.d.alwaysPrint(TAG, "usePreviousTabStrategyIfNeeded " + tabStrategy.size());
        applyTabs(AppPreferences.getInstance().getDataList(TAG, TabInfo.class), false);
    }

    /**
     * Returns the live field, so callers see later changes to it.
     */
    public Set<FragmentRegInfo> getTabStrategy() {
        return tabStrategy;
    }

    public Map<FragmentRegInfo, TabStatusInfo> getTabStatus() {
        return tabStatusMap;
    }

    private void applyTabs(List<TabInfo> dataList, boolean needNotify) {
        // Empty versions make both update flags false: cached statuses are used unchanged, and
        // only an order change posts an event.
        applyTabsWithVersions(dataList, needNotify, "", "");
    }

    //改变tab的组合，图标
    //important logic to make sure Tabs' icon, red_dot_status, tip_content is updated!
    private void applyTabsWithVersions(List<TabInfo> dataList, boolean needNotify, String red_dot_version, String icon_version) {
        // A non-notifying apply never overrides tabs that are already applied.
        if (!needNotify && tabStrategy.size() > 0) {
            return;
        }

        List<FragmentRegInfo> newTabStrategy = new ArrayList<>();

        //if red_dot_version is set
        boolean is_red_dot_update = !TextUtils.isEmpty(red_dot_version) && !TextUtils.equals(red_dot_version, AppPreferences.getInstance().getRedDotVersionNumber());
        // A flag is true only when the given version is non-empty and differs from the stored one;
        // stored "3" with server "4" gives true, server "3" gives false.
        boolean is_icon_update = !TextUtils.isEmpty(icon_version) && !TextUtils.equals(icon_version, AppPreferences.getInstance().getTabTipsVersion());
        LinkedHashMap<FragmentRegInfo, TabStatusInfo> newTabStatusMap = new LinkedHashMap<>();
        List<TabStatusInfo> listStatus = new ArrayList<>();
        // Loaded once per apply; entries are matched below through indexOf, that is
        // TabStatusInfo.equals.
        List<TabStatusInfo> cachedStatusList = AppPreferences.getInstance().getDataList(TAG + "TabStatusInfo", TabStatusInfo.class);
        boolean isFirst = true;
        for (TabInfo tabInfo : dataList) {
            // Scans every FragmentRegInfo value for each tab and stops at the first tag match.
            // Tags matching no value are skipped, so newTabStrategy can be shorter than dataList.
            for (FragmentRegInfo fragmentRegInfo : FragmentRegInfo.values()) {
                if (fragmentRegInfo.getFragmentAndLocationTag().equals(tabInfo.getFragment_tag())) {
                    newTabStrategy.add(fragmentRegInfo);
                    TabStatusInfo statusInfo = new TabStatusInfo(fragmentRegInfo);
                    int index = cachedStatusList.indexOf(statusInfo);
                    if (index >= 0) {
                        // Cached status is copied first, so the server values below overwrite only
                        // the fields whose version changed.
                        statusInfo.setStatus(cachedStatusList.get(index));
                    }

                    if (needNotify) {
                        if (is_red_dot_update) {
                            statusInfo.setRed_dot_status(tabInfo.isRed_dot_status());
                        }

                        if (is_icon_update) {
                            statusInfo.setTips(tabInfo.getTab_tip());
                            statusInfo.setImg_url(tabInfo.getTab_tip_icon());
                        }
                    }

                    //the first tab never keeps a tip
                    if (isFirst) {
                        isFirst = false;
                        statusInfo.invalidTipStatus();
                    }

                    // listStatus keeps the same statuses in list form for persistence below.
                    listStatus.add(statusInfo);
                    newTabStatusMap.put(fragmentRegInfo, statusInfo);
                    break;
                }
            }

        }

        // Counts as changed when there was no previous strategy or the sizes differ; otherwise
        // enum identity is compared per index. Previous [HOME, VIDEO, TASK] against new [HOME,
        // TASK, VIDEO] differs at index 1.
        boolean isOrderChanged = true;
        if (tabStrategy.size() != 0 && tabStrategy.size() == newTabStrategy.size()) {
            List<FragmentRegInfo> previousStrategy = new ArrayList<>(tabStrategy);//use array list to order is important
            isOrderChanged = false;
            for (int i = 0; i < tabStrategy.size(); i++) {
                if (previousStrategy.get(i) != newTabStrategy.get(i)) {
                    isOrderChanged = true;
                    break;
                }
            }
        }

        if (needNotify) {
            if (is_icon_update) {
                // Stored versions are what the next response is compared against, so repeated
                // versions do not reapply server red dots or tips.
                AppPreferences.getInstance().setTabTipsVersion(icon_version);
            }

            if (is_red_dot_update) {
                AppPreferences.getInstance().setRedDotVersionNumber(red_dot_version);
            }

            if (is_red_dot_update || is_icon_update) {
                // The status cache is written only when a version changed.
                AppPreferences.getInstance().setDataList(TAG + "TabStatusInfo", listStatus);
            }

        }

        // Assigned before any event is posted, so subscribers read the new statuses.
        tabStatusMap = newTabStatusMap;

        //base on order or diff, update UI
        if (is_red_dot_update || is_icon_update) {
            // When the order changed, TabStrategyUpdateEvent is posted below instead, so only one
            // event goes out.
            if (!isOrderChanged) {
                EventBus.getDefault().post(new TabStatusUpdateEvent());
            }
        }

        //if tab strategy changed, update UI
        if (isOrderChanged) {
            tabStrategy.clear();
            //make sure at最少 has three tabs
            if (newTabStrategy.size() >= 3) {
                tabStrategy.addAll(newTabStrategy);
            } else {
                // With fewer than three matched tags, the default four tabs are used, while
                // tabStatusMap still holds only the matched statuses.
                useDefaultTabStrategy();
            }

            // Posted on every order change, including the first apply from the cache.
            EventBus.getDefault().post(new TabStrategyUpdateEvent());
            return;
        }
    }

    //消除tab上的消息状态和提示信息
    public boolean clearTabStatus(FragmentRegInfo fragmentRegInfo) {
        // false tells the caller there was nothing to clear.
        if (fragmentRegInfo == null || tabStatusMap == null || tabStatusMap.size() == 0) {
            return false;
        }

        TabStatusInfo tabStatusInfo = tabStatusMap.get(fragmentRegInfo);
        if (tabStatusInfo == null || !tabStatusInfo.isTipStatusValid()) {
            return false;
        }

        //save clear operation immediately
        List<TabStatusInfo> cachedStatusList = AppPreferences.getInstance().getDataList(TAG + "TabStatusInfo", TabStatusInfo.class);
        // The persisted copy is invalidated and saved at once, so a later apply that merges cached
        // statuses keeps the tip cleared; the in-memory entry is invalidated next.
        int index = cachedStatusList.indexOf(tabStatusInfo);
        if (index >= 0) {
            cachedStatusList.get(index).invalidTipStatus();
            AppPreferences.getInstance().setDataList(TAG + "TabStatusInfo", cachedStatusList);
        }

        tabStatusMap.get(fragmentRegInfo).invalidTipStatus();
        return true;
    }

    //置空数据
    public void clearTabStrategy() {
        // After clearing, the next fallback or usePreviousTabStrategyIfNeeded rebuilds from the
        // cache.
        if (tabStrategy != null) {
            tabStrategy.clear();
        }

        if (tabStatusMap != null) {
            tabStatusMap.clear();
        }
    }

    /**
     * Fallback used when fewer than three tabs matched: four fixed tabs in this order.
     */
    private void useDefaultTabStrategy() {
        tabStrategy.clear();

        tabStrategy.add(FragmentRegInfo.HOME);
        tabStrategy.add(FragmentRegInfo.VIDEO);
        tabStrategy.add(FragmentRegInfo.TASK);
        tabStrategy.add(FragmentRegInfo.MINE);
    }

    private void requestTabControlData(Response.Listener<Model<TabVersionData>> responseListener, Response.ErrorListener errorListener) {
        tabControlApi.getTabControlData("2.7.2.57", responseListener, errorListener);
    }

}
