/*
 * Base for the main page tab fragments: it tracks visibility and view state in flags, times how
 * long each tab is visible, and registers the fragment with the default EventBus while its view
 * exists. reportPageStay runs when the view is created and on every user-visible hint change. It
 * opens an analytics page when the tab is visible, and on the first call after the tab is hidden
 * it closes the page and records the stay time. Subclasses name their tab through getFragmentRegID
 * and may override refresh, onBackPressed and processClick, which do nothing here.
 */
package com.alvonix.news.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.android.newsflow.util.LogUtil;
import com.android.newsflow.util.SystemUtil;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.event.FragmentSwitchEvent;
import com.alvonix.news.util.NewsUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public abstract class MainPageBaseFragment extends Fragment implements View.OnClickListener {

    protected boolean userVisible = false;
    protected boolean viewCreated = false;
    protected boolean activityCreated = false;
    protected boolean pendingPause = false;
    /**
     * Start of the current visible period, or 0 while none is open; the 0 check keeps repeated
     * hidden hints from ending a page twice.
     */
    private long pageStartTime;

    /**
     * Static and shared by all tab fragments: a source name that reportListExpose uses once and
     * then clears.
     */
    public static volatile String mFrom = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Runs the visibility report again once the view exists; a visible tab restarts its timer
        // here, and subclasses that also test viewCreated can act now.
        reportPageStay();
        // EventBus throws EventBusException, for example when a subscriber has no @Subscribe
        // methods or is already registered; swallowing it lets such fragments continue.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Checked first because registration in onViewCreated may have failed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        super.setUserVisibleHint(isUserVisibleHint);
        userVisible = isUserVisibleHint;
        reportPageStay();
    }

    @Override
    public void onClick(View v) {
        processClick(v.getId());
    }

    protected boolean isUserVisible() {
        return userVisible;
    }

    public boolean isPendingPause() {
        return pendingPause;
    }

    public void setPendingPause(boolean pendingPause) {
        this.pendingPause = pendingPause;
    }

    public void refresh() {

    }

    public boolean onBackPressed() {
        return false;
    }

    public abstract FragmentRegInfo getFragmentRegID();

    @CallSuper
    protected void reportPageStay() {
        if (isUserVisible()) {
            // Example: shown at t=1000, so pageStartTime is 1000; when later hidden, 1000 goes to
            // addTabStayTime and the field returns to 0.
            pageStartTime = System.currentTimeMillis();
            MobclickAgent.onPageStart(getFragmentRegID().getFragmentAndLocationTag());
        } else {
            if (pageStartTime != 0L) {
                MobclickAgent.onPageEnd(getFragmentRegID().getFragmentAndLocationTag());
                EventReporter.getInstance().addTabStayTime(getFragmentRegID(), pageStartTime);
                pageStartTime = 0L;
            }
        }
    }

    public void processClick(int id) {

    }

    protected void updateTabStripView(String tag, int index) {
        // Posts a FragmentSwitchEvent carrying this tab plus the given tag and index for whoever
        // updates the bottom strip.
        final FragmentSwitchEvent event = new FragmentSwitchEvent();
        event.fragment = getFragmentRegID();
        event.tag = tag;
        event.index = index;
        EventBus.getDefault().post(event);
        LogUtil.v.alwaysPrint("liaclai", "updateTabStripView :  title = " + tag + ",  icon = " + index);
    }

    protected void reportListExpose(String type, String titleListStr) {
        // Nothing is sent without a source or when the title list is empty. For example, mFrom
        // "push" sends code 6 and any unlisted source sends 1.
        if (mFrom == null ||  TextUtils.isEmpty(titleListStr)) return;
        int from = 1;
        if (mFrom.equals("toutiao")) {
            from = 2;
        } else if (mFrom.equals("browser")) {
            from = 3;
        } else if (mFrom.equals("calendar")) {
            from = 4;
        } else if (mFrom.equals("supermanager")) {
            from = 5;
        } else if (mFrom.equals("push")) {
            from = 6;
        } else {
            from = 1;
        }
        EventReporter.getInstance().onListExpose(titleListStr, NewsUtils.getAppLocalVersion(), SystemUtil.getIMEI(getContext()), from, type);
        // Clearing the source means only the first exposure after it is set is attributed; later
        // calls return at the null check.
        mFrom = null;
    }
}
