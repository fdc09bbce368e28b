package com.android.newsflow.account;

import android.content.Context;

/**
 * The phone maker's system account. This build runs on devices without it, so no account name is
 * ever known.
 */
public class LetvAccountManager {
    private static LetvAccountManager instance;

    public static synchronized LetvAccountManager getInstance() {
        if (instance == null) {
            instance = new LetvAccountManager();
        }
        return instance;
    }

    public String getAccountName(Context context) {
        return "";
    }
}
