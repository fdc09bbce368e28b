/*
 * Entry point that loads the system channel and then drives LocaleHelper and CarrierSettings,
 * exposing their results through getters. init must run before the getters return meaningful
 * values, and its steps must keep their order because each helper reads state produced by the step
 * before it. Whole-netcom handling runs last and can override the carrier mode that
 * CarrierSettings chose.
 */
package com.android.newsflow.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.util.ReflectUtils;

public class SettingsManager {
    private Context context;
    private SharedPreferences preferences;
    private String channel;
    private boolean wholeNetcomEnabled = false;
    LocaleHelper localeHelper;
    CarrierSettings carrierSettings;

    private static SettingsManager instance = null;

    /**
     * The helpers only keep this reference at this point; they read the channel later, during
     * init.
     */
    private SettingsManager() {
        context = ApplicationStatus.getApplicationContext();
        localeHelper = new LocaleHelper(this);
        carrierSettings = new CarrierSettings(this);
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    /**
     * Preferences are fetched first because loadSystemChannel reads them, and the channel is
     * loaded before refreshLocale because the region code is derived from it.
     */
    public void init() {
      preferences = PreferenceManager.getDefaultSharedPreferences(context);

      loadSystemChannel();

      localeHelper.refreshLocale();

      // Carrier mode has depencency on locale setting due to all none-mainland
      // users are treated as non-carrier version.
      carrierSettings.detectCarrierMode();

      applyCarrierSelection();
    }

    private void loadSystemChannel() {
        // Read system channel.
        channel = preferences.getString(SettingKeys.DebugSettingKeys.SYSTEM_CHANNEL, "");
        // An empty stored value triggers a reflective vendor-name lookup. Only a String result is
        // cached; otherwise "default" is used for this run without being saved, so the lookup
        // repeats on the next init.
        if (channel != null && channel.length() == 0) {
            Object vendorName = ReflectUtils.invokeMethod(
                    "com.letv.leui.util.LeSystemProperties",
                    "getVendorName", new Class[]{}, new Object[]{});
            String channelName;
            if (vendorName != null && vendorName instanceof String) {
              channelName = (String) vendorName;
              preferences.edit()
                      .putString(SettingKeys.DebugSettingKeys.SYSTEM_CHANNEL, channelName)
                      .apply();
            } else {
              channelName = "default";
            }
            channel = channelName;
        }
    }

    public String getSystemChannel() {
        return channel;
    }

    private void applyCarrierSelection() {
        String carrierSelection = preferences.getString(
                SettingKeys.CARRIER_SELECT, CarrierSettings.defaultChannel);

        // Whole-netcom applies when carrier_select is whole-netcom, or when carrier_select is
        // default and the system channel is whole-netcom. Example: selection default with channel
        // china-mobile changes nothing, so modeCmcc stays.
        if ((carrierSelection != null && carrierSelection.equals(CarrierSettings.wholeNetcom)) ||
                (carrierSelection != null &&
                 carrierSelection.equals(CarrierSettings.defaultChannel) &&
                 channel != null &&
                 channel.equals(CarrierSettings.wholeNetcom))) {
            // No code here sets this back to false, so once set it stays set for the life of the
            // instance.
            wholeNetcomEnabled = true;

            // Disable carrier mode for Whole netcom users.
            carrierSettings.setMode(CarrierSettings.modeNormal);
        }
    }

    public boolean isWholeNetcom() {
        return wholeNetcomEnabled;
    }

    public int getCarrierMode() {
        return carrierSettings.getMode();
    }

    public boolean isCarrierModeSet() {
        return carrierSettings.isCarrierMode();
    }

    public int getLocaleCode() {
        return localeHelper.getLocaleCode();
    }

    /**
     * Returns true when the current locale code equals the default derived from the channel or the
     * country setting.
     */
    public boolean isLocaleOverride() {
        return localeHelper.isDefaultLocale();
    }

    public boolean isNotChina() {
        return localeHelper.isNotChinaLocale();
    }

    public boolean isLocaleUpdated() {
        return localeHelper.isLocaleChanged();
    }
}
