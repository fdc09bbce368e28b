/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not served: no
 * QQ app is on the device, so it reports QQ as not installed, and a login or a share answers
 * "cancelled" on the main thread.
 */
package com.tencent.connect.share;

/** The keys of a share's Bundle. */
public class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
}
