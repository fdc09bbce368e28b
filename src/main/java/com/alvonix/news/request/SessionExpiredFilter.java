/*
 * Handles the session-expiry error in a response Model by signing the user out and broadcasting
 * the change with the server's errno and message. A null model is ignored.
 */
package com.alvonix.news.request;

import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Model;

import org.greenrobot.eventbus.EventBus;

public class SessionExpiredFilter implements ModelFilter {

    @Override
    public void onFilter(Model model) {
        // errno 14912: drop the signed-in account and notify listeners
        if (model != null && model.getErrno() == 14912) {
            // The account is cleared before the event is posted, so any subscriber that handles it
            // finds the account already cleared.
            AccountManager.getInstance().clearUserInfo();
            EventBus.getDefault().post(new AccountChangeEvent(true, 2, model.getErrno(), model.getErrmsg()));
        }
    }
}
