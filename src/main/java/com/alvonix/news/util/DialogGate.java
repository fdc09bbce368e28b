package com.alvonix.news.util;

import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.guide.AdDialog;
import com.alvonix.news.guide.RedPacketDialog;
import com.alvonix.news.push.NotificationDialog;

public class DialogGate {
    public static boolean canDisplayNotificationDialog() {
        return !RedPacketDialog.isShowing && !LoginDialog.isShowing && !NotificationDialog
                .isShowing;
    }

    /**
     * This is like canDisplayNotificationDialog but is also blocked while an AdDialog is showing.
     * Both read static isShowing flags.
     */
    public static boolean canDisplayPopDialog() {
        return !RedPacketDialog.isShowing && !LoginDialog.isShowing && !NotificationDialog
                .isShowing && !AdDialog.isShowing;
    }
}
