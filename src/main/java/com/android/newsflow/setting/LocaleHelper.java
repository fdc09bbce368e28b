/*
 * Works out a numeric region code for the app and keeps the code saved on disk in sync with it.
 * refreshLocale derives a default from the system channel held by SettingsManager and then applies
 * either the numeric override or the secure country setting. setLocaleCode stores the result and
 * records whether it differs from the previously saved code, which isLocaleChanged then reports.
 * Because detectRegionLocale reads SettingsManager.getSystemChannel, the channel must be loaded
 * before refreshLocale runs.
 */
package com.android.newsflow.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.util.LogUtil;

import java.util.ArrayList;

/**
 * Resolves the region locale code from the numeric channel_select override,
 * the leui_country_area_region_settings secure setting or the system channel,
 * and stores it under channel_code.
 */

public class LocaleHelper {

    /**
     * The default must be set before setLocaleCode, and updated in the country case, because
     * saveLocaleCode uses defaultLocaleCode as the fallback when no code has been saved yet.
     */
    protected void refreshLocale() {
        defaultLocaleCode = detectRegionLocale();
        int newLocaleCode = defaultLocaleCode;
        // A numeric override leaves defaultLocaleCode at the channel-derived value. Example:
        // channel india gives a default of 12, and an override of "10" makes the code 10, so
        // isDefaultLocale returns false.
        if (isChannelNumeric()) {
            // channel_select holds a numeric locale code override.
            newLocaleCode = getChannelCodeOverride();
        } else if (isCountrySettingPresent()) {
            // The system region setting also becomes the default locale code.
            newLocaleCode = getCountryLocaleCode();
            defaultLocaleCode = newLocaleCode;
        }

        setLocaleCode(newLocaleCode);
    }

    /**
     * True only when the secure setting exactly matches, case-sensitively, one of the country
     * strings in countryCodeMap; a null setting counts as absent.
     */
    private boolean isCountrySettingPresent() {
        String value = Settings.Secure.getString(context.getContentResolver(),
                regionSettingKey);

        if (value != null) {
            for (Pair<String, Integer> each : countryCodeMap) {
                if (value.equals(each.first)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Scans the whole map without stopping, and since the keys are distinct at most one pair
     * matches; "IN" gives 12. Returns localeUnknown (0) when nothing matches, a case refreshLocale
     * avoids by calling isCountrySettingPresent first.
     */
    private int getCountryLocaleCode() {
        String value = Settings.Secure.getString(context.getContentResolver(),
                regionSettingKey);

        int newLocaleCode = localeUnknown;
        if (value != null) {
            for (Pair<String, Integer> each : countryCodeMap) {
                if (value.equals(each.first)) {
                    newLocaleCode = each.second;
                }
            }
        }
        return newLocaleCode;
    }

    /**
     * The fallback "default" contains letters, so an unset channel_select never counts as numeric.
     */
    private boolean isChannelNumeric() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        String overrideChannel = preferences.getString(
                SettingKeys.DebugSettingKeys.CHANNEL_SELECT,
                CarrierSettings.defaultChannel);
        return TextUtils.isDigitsOnly(overrideChannel);
    }

    /**
     * A digits-only string can still fail to parse when it exceeds the int range, as "99999999999"
     * does; that case logs and returns localeUnknown (0).
     */
    private int getChannelCodeOverride() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        String overrideChannelCode = preferences.getString(
                SettingKeys.DebugSettingKeys.CHANNEL_SELECT,
                CarrierSettings.defaultChannel);
        int newLocaleCode = localeUnknown;
        try {
            newLocaleCode = Integer.parseInt(overrideChannelCode);
        } catch (NumberFormatException e) {
            LogUtil.i.alwaysPrint(TAG, "Use system defined locale code.");
        }
        return newLocaleCode;
    }

    /**
     * Starts from localeUs, so an unrecognized channel means the US code. A carrier channel name
     * switches the result to localeCn, and then the region table is scanned. Neither loop breaks,
     * so a later match overwrites an earlier one. Examples: "china-telecom" gives 10, "thailand"
     * gives 14 and "xyz" gives 13.
     */
    private int detectRegionLocale() {
        String systemChannel = settingsManager.getSystemChannel();
        int newLocaleCode = localeUs;

        for (String item : carrierNames) {
            if (item.equals(systemChannel)) {
                newLocaleCode = localeCn;
            }
        }

        // The loop indexes regionNames up to regionCodes.length, so the two arrays must keep the
        // same length and order.
        for (int i=0; i < regionCodes.length; i++) {
            // Check oversea locale codes.
            if (regionNames[i].equals(systemChannel)) {
                newLocaleCode = regionCodes[i];
            }
        }

        return newLocaleCode;
    }

    protected int getLocaleCode() {
        return localeCode;
    }

    protected void setLocaleCode(int code) {
        localeCode = code;
        saveLocaleCode();
    }

    protected boolean isDefaultLocale() {
        // Compares against the default from the last refreshLocale, so the result is meaningful
        // only after that call.
        return getLocaleCode() == defaultLocaleCode;
    }

    /**
     * Uses the current code, so a numeric override or the country setting decides China versus
     * non-China, not the channel alone.
     */
    protected boolean isNotChinaLocale() {
        return localeCode != localeCn;
    }

    protected boolean isLocaleChanged() {
        return localeChanged;
    }

    // 用户可选的国家区域代码
    public static final int localeUnknown = 0;
    /**
     * These integers are what gets stored under channel_code and what a channel_select override
     * must contain, for example "12" for localeIn.
     */
    public static final int localeCn = 10;
    public static final int localeHk = 11;
    public static final int localeIn = 12;
    public static final int localeUs = 13;
    public static final int localeTh = 14;
    public static final int localeRu = 15;
    public static final int localeSg = 16;
    public static final int localeMacao = 17;

    public static final String macaoAlias = "macao";

    /**
     * Name of the Settings.Secure entry read by isCountrySettingPresent and getCountryLocaleCode.
     */
    public static final String regionSettingKey = "leui_country_area_region_settings";

    public static final String countryCn = "CN";
    public static final String countryHk = "HK";
    public static final String countryIn = "IN";
    public static final String countryUs = "US";
    public static final String countryTh = "TH";
    public static final String countryRu = "RU";
    public static final String countrySg = "SG";
    public static final String countryMo = "MO";
    public static final String countryNull = "NULL";

    // 系统通道名称和默认国家区域编号的对应
    public static final String regionOversea = "oversea"; // 默认为美国
    public static final String regionAmerica = "america";
    public static final String regionIndia = "india";
    public static final String regionHongkong = "hongkong";
    public static final String regionThailand = "thailand";
    public static final String regionWw = "ww";
    public static final String regionWwAlt = "ww";

    /**
     * Maps the country strings of the secure setting to locale codes; lookups compare with equals,
     * so case must match.
     */
    private static ArrayList<Pair<String, Integer> > countryCodeMap =
            new ArrayList<Pair<String, Integer> >();
    static {
        countryCodeMap.add(new Pair<String, Integer>(countryCn, localeCn));
        countryCodeMap.add(new Pair<String, Integer>(countryHk, localeHk));
        countryCodeMap.add(new Pair<String, Integer>(countryIn, localeIn));
        countryCodeMap.add(new Pair<String, Integer>(countryUs, localeUs));
        countryCodeMap.add(new Pair<String, Integer>(countryTh, localeTh));
        countryCodeMap.add(new Pair<String, Integer>(countryRu, localeRu));
        countryCodeMap.add(new Pair<String, Integer>(countrySg, localeSg));
        countryCodeMap.add(new Pair<String, Integer>(countryMo, localeHk));
    }

    // 系统渠道名称，与 regionCodes 中的编号一一对应
    public static final String[] regionNames = {
        regionOversea,
        regionAmerica,
        regionIndia,
        regionHongkong,
        regionThailand,
        regionWw,
        regionWwAlt,
        macaoAlias,
    };

    /**
     * Entry i is the code for the channel name regionNames[i].
     */
    public static final int[] regionCodes = {
        localeUs,       /* oversea */
        localeUs,       /* america */
        localeIn,
        localeHk,
        localeTh,
        localeRu,
        localeSg,
        localeMacao,
    };

    /**
     * detectRegionLocale treats these channel names as mainland builds, mapping them to localeCn.
     */
    public static final String[] carrierNames = {
        CarrierSettings.defaultChannel,
        CarrierSettings.chinaMobile,
        CarrierSettings.chinaUnicom,
        CarrierSettings.chinaTelecom,
        CarrierSettings.wholeNetcom,
    };

    private static final String TAG = "LocaleHelper";

    /**
     * Holds the channel-derived code, or the country-setting code when that setting is recognized.
     * It is also the value assumed when no channel_code has been saved.
     */
    private int defaultLocaleCode;
    private int localeCode;
    /**
     * Written only by saveLocaleCode, so it stays false until the first setLocaleCode.
     */
    private boolean localeChanged = false;

    private Context context;
    SettingsManager settingsManager;

    protected LocaleHelper(SettingsManager manager) {
        settingsManager = manager;
        context = ApplicationStatus.getApplicationContext();
    }

    /**
     * Writes only when the key is missing or the value differs, and apply writes asynchronously.
     * Because savedCode falls back to defaultLocaleCode, a first run whose code equals the default
     * is not reported as a change. Example: nothing saved, default 13 and current 12 give
     * savedCode 13, a write, and localeChanged true.
     */
    private void saveLocaleCode() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Save current locale code on disk.
        int savedCode = preferences.getInt(SettingKeys.FeatureSettingKeys.CHANNEL_CODE, defaultLocaleCode);
        if (!preferences.contains(SettingKeys.FeatureSettingKeys.CHANNEL_CODE) || (savedCode != localeCode)) {
            preferences.edit()
                    .putInt(SettingKeys.FeatureSettingKeys.CHANNEL_CODE,
                            localeCode)
                    .apply();
        }

        // Detect locale changes.
        if (savedCode != localeCode) {
            localeChanged = true;
        } else {
            localeChanged = false;
        }
    }
}
