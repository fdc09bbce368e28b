/*
 * Stand-in for the phone maker's system account service, which only its own devices carry: on
 * this device there is no system account, so no account name is ever known.
 */
package com.android.newsflow.account;

import android.content.Context;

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
