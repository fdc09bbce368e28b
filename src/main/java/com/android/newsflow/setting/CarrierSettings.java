/*
 * Decides which carrier build mode the app runs in and holds it for SettingsManager.
 * detectCarrierMode reads the carrier_select preference and the system channel that
 * SettingsManager has already loaded, and asks SettingsManager whether the locale lies outside
 * China, so SettingsManager.init must load the channel and refresh the locale before calling it.
 * The chosen mode lives only in memory, and SettingsManager may overwrite it afterwards through
 * setMode.
 */
package com.android.newsflow.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.util.SystemUtil;

public class CarrierSettings {

  public static final int modeNormal = 301;
  public static final int modeCmcc = 302;
  public static final int modeUnicom = 303; 
  public static final int modeTelecom = 304;

  public static final String defaultChannel = "default";
  public static final String chinaMobile = "china-mobile";
  public static final String chinaUnicom = "china-unicom";
  public static final String chinaTelecom = "china-telecom";
  public static final String wholeNetcom = "whole-netcom"; 

  protected CarrierSettings(SettingsManager manager) {
    settingsManager = manager;
    context = ApplicationStatus.getApplicationContext();
  }

  /**
   * A carrier_select value of cmcc, cu, ct or normal beats the system channel. The system channel
   * is consulted only when carrier_select holds something else, such as the fallback "default".
   * Example: carrier_select "cu" on a china-telecom device gives modeUnicom.
   */
  protected void detectCarrierMode() {
    // Stays modeNormal when no branch matches, for example for an unrecognized channel name.
    int carrierMode = modeNormal;  
    String systemChannel = settingsManager.getSystemChannel();

    preferences = PreferenceManager.getDefaultSharedPreferences(context);

    // Outside China the preference is never read, so debug carrier choices have no effect there.
    if (settingsManager.isNotChina()) {
      setMode(modeNormal);
      return;
    }

    String settingChannel = preferences.getString(SettingKeys.CARRIER_SELECT, defaultChannel);

    // Determine operator by value in settings first.
    if (settingChannel.equals("cmcc")) {
      // In debug mode, simulate Mobile operator.
      carrierMode = modeCmcc;
    } else if (settingChannel.equals("cu")) {
      // In debug mode, simulate Unicom operator.
      carrierMode = modeUnicom;
    } else if (settingChannel.equals("ct")) {
      // In debug mode, simulate Telecom operator.
      carrierMode = modeTelecom;
    } else if (settingChannel.equals("normal")) {
      // Non-Carrier mode.
      carrierMode = modeNormal;
    } else if (systemChannel.equals(chinaMobile)) {
      // Mobile carrier version.
      carrierMode = modeCmcc;
    } else if (systemChannel.equals(chinaUnicom)) {
      // Unicom carrier version.
      carrierMode = modeNormal;
      // A china-unicom channel yields modeUnicom only when SystemUtil.isFirstGenerationPhone()
      // returns true; otherwise the mode stays modeNormal.
      if (SystemUtil.isFirstGenerationPhone()) {
        carrierMode = modeUnicom;
      }
    } else if (systemChannel.equals(chinaTelecom)) {
      // Telecom carrier version.
      carrierMode = modeTelecom;
    } else if (systemChannel.equals(defaultChannel)) {
      // Default version.
      carrierMode = modeNormal;
    }

    setMode(carrierMode); 
  }

  protected void setMode(int mode) {
    carrierMode = mode;
  }

  protected int getMode() {
    return carrierMode;
  }

  protected boolean isCarrierMode() {
    return getMode() != modeNormal;
  }

  private int carrierMode = modeNormal;
  private Context context;
  private SharedPreferences preferences;
  SettingsManager settingsManager;
}
