/*
 * Holds an app id and key pair for each of the two push services; LePushInitThread passes
 * LE_APP_ID and LE_APP_KEY to SdkInfo.register.
 */
package com.alvonix.news.push;

/**
 * 相关应用配置文件
 */
public class PushConfig {

    /**
     * 小米推送配置
     */
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    /**
     * 乐视推送配置
     */
    public static final String LE_APP_ID = "YOUR_LE_APP_ID";
    public static final String LE_APP_KEY = "YOUR_LE_APP_KEY";


}
