/*
 * Immutable pair of a tab index and whether the notification tip is visible, both fixed in the
 * constructor.
 */
package com.alvonix.news.notification;

public class NotifyTabState {
    private int tab;
    private boolean notifyTipVisible;

    public NotifyTabState(int tab, boolean notifyTipVisible) {
        this.tab = tab;
        this.notifyTipVisible = notifyTipVisible;
    }

    public int getTab() {
        return tab;
    }

    public boolean getNotifyTipVisibility() {
        return notifyTipVisible;
    }
}
