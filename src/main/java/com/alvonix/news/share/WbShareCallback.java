package com.alvonix.news.share;

/**
 * The result of a Weibo share, handed to WbShareHandler.doResultIntent.
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
