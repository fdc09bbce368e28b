package com.alvonix.news.account;

import android.os.Bundle;

/**
 * Posted on every account change. Status: 0 login, 1 logout, 2 token expired, 3 bind mobile,
 * 4 bind password, 5 change password, 6 profile, 7 bind third party, 8 web page closed,
 * 9 token error in the feed, 10 WeChat bind. The four-argument constructor stays public:
 * NewsFlow looks it up by reflection.
 */
public class AccountChangeEvent {
    private final boolean success;
    private final int status;
    private final int errno;
    private final String message;
    private final Bundle extras;

    public AccountChangeEvent(boolean success, int status, int errno, String message) {
        this(success, status, errno, message, null);
    }

    public AccountChangeEvent(boolean success, int status, int errno, String message, Bundle extras) {
        this.success = success;
        this.status = status;
        this.errno = errno;
        this.message = message;
        this.extras = extras;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Bundle getExtras() {
        return extras;
    }
}
