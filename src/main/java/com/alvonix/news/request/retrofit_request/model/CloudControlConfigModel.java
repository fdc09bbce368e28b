/*
 * Serializable response combining an error number and message with a screen-lock config block and
 * an ad-interval config block.
 */
package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

public class CloudControlConfigModel implements Serializable {
    public String errmsg;
    public int errno;
    public ScreenLockConfigData screenlock;
    public RemoveAdsDupConfigData adinternal;

}
