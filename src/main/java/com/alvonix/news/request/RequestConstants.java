package com.alvonix.news.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alvonix.news.account.AccountManager;
import com.alvonix.news.config.AppContext;
import com.android.newsflow.util.SystemUtil;

import java.util.Locale;

/**
 * Values that requests share. CommonParams are read from the device once, when the class is first
 * used, so AppContext must be set before (NewsApplication does it first thing).
 */
public class RequestConstants {

    public static class CommonParams {
        private static final Context CONTEXT = AppContext.get();
        public static final String IMEI = imei();
        public static final String WIFI_MAC = SystemUtil.getMacAddress(CONTEXT);
        public static final String PHONE_MODEL = Build.MODEL;
        public static final String DEVICE_ID = SystemUtil.getAndroidID();
        public static final String APP_VERSION = appVersion();
        public static final String LANGUAGE = Locale.getDefault().getLanguage();

        private static String imei() {
            String imei = SystemUtil.getIMEI(CONTEXT);
            return TextUtils.isEmpty(imei) ? SystemUtil.getAndroidID() : imei;
        }

        private static String appVersion() {
            try {
                return CONTEXT.getPackageManager().getPackageInfo(CONTEXT.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class ApiPaths {
        /** The picture captcha; its reply carries the id in the "captchaId" header. */
        public static String VERIFY_CREATE_URL = ApiConfig.getInstance().getACCOUNT_URL() + "/verify/create";
    }

    /** The face-to-face invitation page of the signed-in user. */
    public static String buildFace2FaceInviteUrl() {
        return ApiConfig.getInstance().getHELP_URL() + "/apprentice/face2face?token="
                + CommonObjectRequest.encode(AccountManager.getInstance().getSsoToken());
    }
}
