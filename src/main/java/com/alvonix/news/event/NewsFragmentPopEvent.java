/*
 * Pairs a pop priority from the nested enum with optional AdConfig data and lets instances be
 * sorted by that priority. The no-argument constructor leaves the priority unset until setPriority
 * runs.
 */
package com.alvonix.news.event;

import android.support.annotation.NonNull;

import com.alvonix.news.data.AdConfig;

public class NewsFragmentPopEvent implements Comparable<NewsFragmentPopEvent> {

    private NewsFragmentPopPriority mPriority;

    private AdConfig popData;

    public NewsFragmentPopEvent(NewsFragmentPopPriority priority) {
        mPriority = priority;
    }

    public NewsFragmentPopEvent() {

    }

    public NewsFragmentPopPriority getPriority() {
        return mPriority;
    }

    public void setPriority(NewsFragmentPopPriority priority) {
        mPriority = priority;
    }

    @Override
    public int compareTo(@NonNull NewsFragmentPopEvent o) {
        // Ranks by enum ordinal: RED_PACKAGE (3) compared with MAGIC_BOX (1) gives 1, so the sort
        // order follows declaration order from first to last.
        return getPriority().ordinal() < o.getPriority().ordinal() ? -1 : 1;
    }

    public AdConfig getPopData() {
        return popData;
    }

    public void setPopData(AdConfig popData) {
        this.popData = popData;
    }

    public enum NewsFragmentPopPriority {
        PRIVACY_CONFIRM,
        MAGIC_BOX,
        OPEN_PUSH_NOTIFY,
        RED_PACKAGE,
        POP_OPERATION;
    }
}
