/*
 * A task-center screen that fetches the user's task list and shows it in a RecyclerView as one
 * flat list of rows. updateData drives everything. It replaces taskItems with an optional novice
 * header and its tasks, then a daily header and its tasks, with any sign-in row moved to the top
 * and an EmptyItem always added at the end. Banner rows come from a second request that runs after
 * the list is rebuilt. The needUpdate and forceRefresh flags are set by EventBus events and are
 * checked when the page becomes visible or resumes. A Handler re-runs the fetch about once a day
 * while the page stays attached.
 */
package com.alvonix.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.adapter.TaskAdapter2;
import com.alvonix.news.Marker;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.income.CountInfo;
import com.alvonix.news.data.task.BannerListItem;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.data.task.CategoryItem;
import com.alvonix.news.data.task.EmptyItem;
import com.alvonix.news.data.task.FresherTaskInfo;
import com.alvonix.news.data.task.Task;
import com.alvonix.news.data.task.TaskCategory;
import com.alvonix.news.data.task.TaskCenterInfo;
import com.alvonix.news.data.task.TaskItem;
import com.alvonix.news.data.task.TaskList;
import com.alvonix.news.data.task.TaskSignItem;
import com.alvonix.news.event.ActUpdateInfo;
import com.alvonix.news.event.StringEvent;
import com.alvonix.news.event.TextEvent;
import com.alvonix.news.guide.InvitationSuccessEvent;
import com.alvonix.news.reward.TaskManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskFragment extends MainPageBaseFragment implements View.OnClickListener, TaskAdapter2.BottomScrollListener {
    private static final String TAG = TaskFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private TaskAdapter2 adapter;
    /**
     * Owned by this fragment but handed by reference to the adapter, so every change here must be
     * followed by a notify call before the list redraws.
     */
    private List<TaskItem> taskItems = new ArrayList<>();
    private BannerListItem banner = null;
    private boolean bannerTurning = false;
    private View emptyView, refreshView;
    private View openMobileView, openWifiView;

    /**
     * Set by events that make the list stale; only updateIfNeeded reads it, and only a successful
     * fetch clears it.
     */
    private boolean needUpdate;
    /**
     * Set by a Marker event; onResume uses it, together with the fresher read and video statuses,
     * to refresh even when the list was already fetched today.
     */
    private boolean forceRefresh = false;
    private Handler handler = new Handler();
    private FresherTaskInfo fresherInfo;
    /**
     * An act recorded from ActUpdateInfo; it is copied into fresherInfo and passed to the adapter
     * on the next refresh that includes the novice section.
     */
    private String openDetailAct;

    /**
     * Zero means no fetch has succeeded yet, which shouldUpdateTaskList treats as stale.
     */
    private long lastUpdateTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.task, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.task_center);
        emptyView = rootView.findViewById(R.id.task_empty_view);
        openMobileView = rootView.findViewById(R.id.open_mobile);
        openWifiView = rootView.findViewById(R.id.open_wifi);
        refreshView = rootView.findViewById(R.id.task_refresh);
        adapter = new TaskAdapter2(getActivity(), taskItems, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        refreshView.setOnClickListener(this);
        openWifiView.setOnClickListener(this);
        openMobileView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Forces the first load, since needUpdate starts false.
        needUpdate = true;
        updateIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "TaskFragment.onResume");
        // Refreshes when nothing has loaded yet or the last success was on an earlier calendar
        // day. Otherwise it refreshes only when a Marker event has armed forceRefresh and either
        // fresher status equals 2.
        if (shouldUpdateTaskList()) {
            updateData();

        } else if (forceRefresh && fresherInfo != null && (fresherInfo.getRead_once_time() == 2 || fresherInfo.getWatch_once_video() == 2)) {
            updateData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            adapter.onDestroy();
        }
        if (handler != null) {
            // Drops the pending daily re-fetch so that it cannot fire after detach.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void reportPageStay() {
        // Only a visible page with a created view refreshes, starts the banner and reports the
        // expose event; any other state stops the banner.
        if (isUserVisible() && viewCreated) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.task_fragment_status_bar_color));
            updateIfNeeded();
            setBannerActive(true);
            EventReporter.getInstance().report("w_mission_expose");
        } else {
            setBannerActive(false);
        }
        super.reportPageStay();
    }

    @Override
    public void processClick(int id) {
        switch (id) {
            case R.id.task_refresh:
                updateData();
                break;

            case R.id.open_mobile:
                startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                break;

            case R.id.open_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
    }

    @Override
    public FragmentRegInfo getFragmentRegID() {
        return FragmentRegInfo.TASK;
    }


    /**
     * Each call cancels every pending callback on the handler and schedules itself again, so only
     * one timed re-fetch is ever queued, and a manual or event-driven refresh restarts the
     * countdown.
     */
    public void updateData() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        }, getMillisUntilTomorrow());
        final String ssoToken = AccountManager.getInstance().getSsoToken();
        TaskManager.getInstance().getTaskList(ssoToken, new Response.Listener<TaskModel<TaskCenterInfo>>() {
            @Override
            public void onResponse(TaskModel<TaskCenterInfo> response) {
                // The page may have been left while the request ran.
                if (getContext() == null) {
                    return;
                }
                // Only an errno of 10000 takes the success branch. Any other value leaves the old
                // rows in place and shows the empty view on top of them. The network-error
                // listener below, by contrast, clears the rows.
                if (10000 == response.getErrno()) {
                    lastUpdateTime = System.currentTimeMillis();
                    emptyView.setVisibility(View.INVISIBLE);
                    taskItems.clear();
                    TaskCenterInfo taskCenterInfo = response.getData();
                    TaskList taskList = taskCenterInfo.getMission_list();
                    fresherInfo = taskCenterInfo.getFinished_fresher_mission();
                    List<Task> dailyTasks = taskList.getDaily();

                    // When the user is logged in and first_register is 2, a claim request for
                    // "first_register" is sent on every successful refresh for which that status
                    // still holds.
                    if (AccountManager.getInstance().isLogin() && fresherInfo.getFirst_register() == 2) {
                        if (getContext() != null) {
                            TaskManager.getInstance().receiveMoney(getContext(), ssoToken, "first_register", 0, "", null, null);
                        }
                    }

                    if (2 == taskCenterInfo.getIs_finish()) {
                        taskItems.add(new CategoryItem(new TaskCategory(getString(R.string.novice_task), R.drawable.ic_novice)));
                        List<Task> newcomerTasks = taskList.getFresher();
                        for (Task task : newcomerTasks) {
                            // Integer.valueOf(1).equals(...) is false when the act has no entry in
                            // the status map, so a fresher task with no recorded status is still
                            // shown, as long as isShow is 2.
                            if (2 == task.getIsShow() && !Integer.valueOf(1).equals(fresherInfo.getTaskStatus().get(task.getAct()))) {
                                taskItems.add(task);
                            }
                        }
                        fresherInfo.setOpenDetailAct(openDetailAct);
                        adapter.setFresherInfo(fresherInfo);
                    }
                    taskItems.add(new CategoryItem(new TaskCategory(getString(R.string.daily_task), R.drawable.ic_daily)));
                    for (int i = 0; i < dailyTasks.size(); i++) {
                        Task task = dailyTasks.get(i);
                        // The sign-in task always becomes a TaskSignItem at index 0, whatever its
                        // isShow value, and pushes every row already added down by one. For
                        // example, novice header, task A, daily header becomes sign row, novice
                        // header, task A, daily header.
                        if ("sign_in".equals(task.getAct())) {
                            Log.e(TAG, taskCenterInfo.getSign_info().toString());
                            taskItems.add(0, new TaskSignItem(task, taskCenterInfo.getSign_info()));
                        } else if (2 == task.getIsShow()) {
                            taskItems.add(task);
                        }
                    }
                    taskItems.add(new EmptyItem());
                    // The banner request starts before this notify, and its callback runs later
                    // and inserts into the rebuilt list.
                    getBannerData();
                    adapter.notifyDataSetChanged();
                    // The flags are cleared only here, so a failed fetch leaves needUpdate set and
                    // the next visible or resume check tries again.
                    needUpdate = false;
                    forceRefresh = false;
                } else {
                    Log.e(TAG, "Get mission list error, errMsg = " + response.getErrmsg());
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG, "Get mission list error, onErrorResponse: error = " + error.getMessage());
                // A network failure clears the rows and redraws, leaving only the empty view with
                // its refresh and settings buttons.
                taskItems.clear();
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void getBannerData() {
        TaskManager.getInstance().getBannerList("", "", new Response.Listener<TaskModel<List<Banner>>>() {
            @Override
            public void onResponse(TaskModel<List<Banner>> response) {
                if (10000 == response.getErrno()) {
                    List<Banner> banners = response.getData();
                    // A list emptied by a failed refresh meanwhile gets no banner.
                    if (banners.size() > 0 && !taskItems.isEmpty()) {
                        banner = new BannerListItem(banners);
                        // Index 1 sits just below the first row, which is the sign row when a
                        // sign_in task exists and the first category header otherwise. An existing
                        // banner there is replaced rather than stacked.
                        if (taskItems.get(1) instanceof BannerListItem) {
                            taskItems.set(1, banner);
                        } else {
                            taskItems.add(1, banner);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Log.e(TAG, "Get task banner error, errMsg = " + response.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG, "Get task banner error, onErrorResponse: error = " + error.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActUpdateInfo updateInfo) {
        // An act marks the list stale through setOpenDetailAct. updateIfNeeded then refreshes only
        // if some flag is set, whether from this event or from an earlier one.
        if (!TextUtils.isEmpty(updateInfo.getAct())) {
            setOpenDetailAct(updateInfo.getAct());
        }
        if (updateInfo.isNeedUpdate()) {
            updateIfNeeded();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        // Status 1 refreshes whether or not the event reports success. Statuses 0 and 2 refresh
        // only on success.
        if (event.getStatus() == 1) {
            updateData();
        } else if (event.isSuccess()) {
            switch (event.getStatus()) {
                case 0:
                case 2:
                    updateData();
                    break;

                case 3:
                    // On a successful status 3, the refresh is deferred to the next visible check
                    // unless the extras carry fromMain set to true. The extras bundle is read
                    // without a null check.
                    if (!event.getExtras().getBoolean("fromMain")) {
                        needUpdate = true;
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountInfo countInfo) {
        // Both counter updates and invitation success only mark the list stale; the fetch waits
        // until the page is shown again.
        needUpdate = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvitationSuccessEvent event) {
        needUpdate = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Marker marker) {
        forceRefresh = true;
    }

    //移除对应act的任务，若其分类下已无任务则一并移除分类标题
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringEvent event) {
        String act = event.value;
        if (!TextUtils.isEmpty(act)) {
            for (int i = 0; i < taskItems.size(); i++) {
                TaskItem item = taskItems.get(i);
                // Only the first matching Task is removed before returning. Its header goes too
                // when the rows on both sides are CategoryItems. The last daily task is followed
                // by the EmptyItem rather than a header, so the daily header stays when that task
                // is removed.
                if (item instanceof Task && act.equals(((Task) item).getAct())) {
                    TaskItem topItem = taskItems.get(i - 1);
                    TaskItem bottomItem = taskItems.get(i + 1);
                    taskItems.remove(item);
                    if (topItem instanceof CategoryItem && bottomItem instanceof CategoryItem) {
                        taskItems.remove(topItem);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextEvent event) {
        String value = event.text;
        if (!TextUtils.isEmpty(value) && "set_invite_code".equals(value)) {
            if (fresherInfo != null) {
                // Updates the cached fresher info in place and redraws without a network fetch;
                // the next successful refresh replaces fresherInfo from the server.
                fresherInfo.setSet_invite_code(3);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateIfNeeded() {
        if (needUpdate) {
            updateData();
        }
    }

    private void setBannerActive(boolean active) {
        if (adapter != null) {
            // Also drives the adapter's banner rotation and active state. It does nothing before
            // onCreateView has created the adapter.
            bannerTurning = active;
            adapter.setBannerTurning(active);
            adapter.setActive(active);
        }
    }

    private void setOpenDetailAct(String openDetailAct) {
        this.openDetailAct = openDetailAct;
        // An empty act is still stored, which clears any act recorded earlier, but it does not
        // mark the list stale.
        if (!TextUtils.isEmpty(openDetailAct)) {
            needUpdate = true;
        }
    }

    /**
     * 任务缓存数据是否需要更新（上次更新不在今天）
     */
    private boolean shouldUpdateTaskList() {
        boolean isNeedUpdateTaskList = true;
        if (lastUpdateTime > 0) {
            // DateUtils.isToday compares against the device's current local day, so changing the
            // date or time zone can make a fresh list count as stale.
            isNeedUpdateTaskList = !DateUtils.isToday(lastUpdateTime);
        }
        Log.i(TAG, "isNeedUpdateTaskList=" + isNeedUpdateTaskList);
        return isNeedUpdateTaskList;
    }

    /**
     * 距离次日0点过一分钟的时间差
     */
    private long getMillisUntilTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        long latestTimeStamp = calendar.getTimeInMillis();
        long timeStampRangeTomorrow = DateUtils.DAY_IN_MILLIS - (System.currentTimeMillis() - latestTimeStamp) + 60000L;
        Log.i(TAG, "getTimeStampRangeTomorrow=" + timeStampRangeTomorrow);
        return timeStampRangeTomorrow;
    }


    @Override
    public void scrollToBottom() {
        // Scrolls to the last adapter position, which after a successful fetch holds the trailing
        // EmptyItem.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }
}
