/*
 * Singleton that serves request parameters and a text scale from the default SharedPreferences,
 * falling back to string resources or computed values when nothing usable is stored. Getters read
 * the store on each call, except the font scale, which is cached in memory after its first read;
 * setters write with apply. The preferences and resources are taken from the ApplicationStatus
 * context when the instance is created, so that context must exist by the first getInstance call.
 * The two volatile flags are kept in memory only and are never persisted.
 */
package com.android.newsflow.setting;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflowcore.R;

/**
 * This class is responsible for saving key values.
 */
public class RequestPreferences {

  /**
   * Return instance of singleton;
   */
  public static RequestPreferences getInstance() {
    // The holder class is initialized on first access, so the JVM creates the instance lazily and
    // only once.
    return InstanceHolder.INSTANCE;
  }

  public boolean getFirstFlag() {
    return firstFlag;
  }
  public void setFirstFlag(boolean flag) {
    firstFlag = flag;
  }
  public boolean getSecondFlag() {
    return secondFlag;
  }
  public void setSecondFlag(boolean flag) {
    secondFlag = flag;
  }

  /**
   * -1 marks the cache as not yet loaded; the stored value, or 1 when none is saved, is read once
   * and then reused.
   */
  public float getTextFontScale() {
    if (textFontScale < 0) {
      textFontScale =
        preferences.getFloat(SettingKeys.HOME_STREAM_TEXT_FONT, 1);
    }
    return textFontScale;
  }
  public void setTextFontScale(float scale) {
    // Ignores zero, negative and unchanged values. Before the first get the cache holds -1, so any
    // positive scale gets written.
    if (scale != textFontScale && scale > 0) {
      preferences.edit()
        .putFloat(SettingKeys.HOME_STREAM_TEXT_FONT, scale).apply();
      textFontScale = scale;
    }
  }

  public String getSvfChannel() {
    String svfChannel = preferences.getString(SettingKeys.SvfRequestKeys.CHANNEL, "");
    // TextUtils.isEmpty treats a stored empty string like null, so saving "" through setSvfChannel
    // brings back the resource default; setSvfCategory and the category getter work the same way.
    if (TextUtils.isEmpty(svfChannel)) {
      svfChannel = resources.getString(R.string.svf_default_channel);
    }
    return svfChannel;
  }
  public void setSvfChannel(String channel) {
    preferences.edit()
      .putString(SettingKeys.SvfRequestKeys.CHANNEL, channel).apply();
  }

  public String getSvfCategory() {
    String svfCategory = preferences.getString(SettingKeys.SvfRequestKeys.CATEGORY, "");
    if (TextUtils.isEmpty(svfCategory)) {
      svfCategory = resources.getString(R.string.svf_default_category);
    }
    return svfCategory;
  }
  public void setSvfCategory(String category) {
    preferences.edit()
      .putString(SettingKeys.SvfRequestKeys.CATEGORY, category).apply();
  }

  public String getDfttAppqid() {
    String dfttAppqid = preferences.getString(SettingKeys.DfttRequestKeys.APPQID, "");
    // An empty value, which is also what a missing key returns here, selects the bundled resource
    // string; the next three getters follow the same pattern.
    if (dfttAppqid.equals("")) {
      dfttAppqid = resources.getString(R.string.appqid);
    }
    return dfttAppqid;
  }
  public void setDfttAppqid(String qid) {
    preferences.edit()
      .putString(SettingKeys.DfttRequestKeys.APPQID, qid).apply();
  }

  public String getDfttAppTypeId() {
    String dfttAppTypeId = preferences.getString(SettingKeys.DfttRequestKeys.APPTYPEID, "");
    if (dfttAppTypeId.equals("")) {
      dfttAppTypeId = resources.getString(R.string.apptypeid);
    }
    return dfttAppTypeId;
  }
  public void setDfttAppTypeId(String typeId) {
    preferences.edit()
      .putString(SettingKeys.DfttRequestKeys.APPTYPEID, typeId).apply();
  }

  public String getDfttSoftName() {
    String dfttSoftName = preferences.getString(SettingKeys.DfttRequestKeys.SOFTNAME, "");
    if (dfttSoftName.equals("")) {
      dfttSoftName = resources.getString(R.string.softname);
    }
    return dfttSoftName;
  }
  public void setDfttSoftName(String name) {
    preferences.edit()
      .putString(SettingKeys.DfttRequestKeys.SOFTNAME, name).apply();
  }

  public String getDfttSoftType() {
    String dfttSoftType = preferences.getString(SettingKeys.DfttRequestKeys.SOFTTYPE, "");
    if (dfttSoftType.equals("")) {
      dfttSoftType = resources.getString(R.string.softtype);
    }
    return dfttSoftType;
  }
  public void setDfttSoftType(String type) {
    preferences.edit()
      .putString(SettingKeys.DfttRequestKeys.SOFTTYPE, type).apply();
  }

  //以x.y.z的方式拼接的到的版本信息
  public String getDfttVersion() {
    StringBuffer version = new StringBuffer();
    // The version is built from the first character of each of the first three dot-separated
    // parts: "1.0.12" splits into 1, 0 and 12 and yields 1.0.1. With one or two parts the missing
    // ones become 0, and 9.9.9 is used only when the split yields no parts.
    String versionName = "1.0.12";
    String [] versionName_part = versionName.split("\\.");
    if (versionName_part.length > 0) {
      if (versionName_part.length >= 3) {
        for (int i = 0; i <= 2; i++) {
          version.append(versionName_part[i].substring(0, 1));
          if (i != 2) {
            version.append(".");
          }
        }
      } else {
        if (versionName_part.length == 1) {
          version.append(versionName_part[0].substring(0, 1)).append(".0.0");
        } else {
          version.append(versionName_part[0].substring(0, 1)).append(".")
              .append(versionName_part[1].substring(0, 1)).append(".0");
        }
      }
    } else {
      version.append("9").append(".").append("9").append(".").append("9");
    }
    // The computed string is only the default; a stored version is returned unchanged.
    String dfttVersion =
        preferences.getString(SettingKeys.DfttRequestKeys.VERSION, version.toString());
    return dfttVersion;
  }
  public void setDfttVersion(String version) {
    preferences.edit()
      .putString(SettingKeys.DfttRequestKeys.VERSION, version).apply();
  }

  public String getDfttTestConfig() {
    String dfttTestConfig = preferences.getString(SettingKeys.DfttRequestKeys.TEST_CONFIG, "");
    // A non-empty value gets the prefix t=, so abc becomes t=abc; an empty value stays empty.
    if (!dfttTestConfig.equals("")) {
      dfttTestConfig = "t=" + dfttTestConfig;
    }
    return dfttTestConfig;
  }
  public void setDfttTestConfig(String config) {
    preferences.edit()
      .putString(SettingKeys.DfttRequestKeys.TEST_CONFIG, config).apply();
  }

  private static class InstanceHolder {
    private static final RequestPreferences INSTANCE = new RequestPreferences();
  }

  /**
   * Kept in memory only; volatile makes a write from one thread visible to readers on other
   * threads.
   */
  private volatile boolean firstFlag = false;
  private volatile boolean secondFlag = false;

  //字号值
  private volatile float textFontScale = -1;

  private SharedPreferences preferences =
      PreferenceManager.getDefaultSharedPreferences(
        ApplicationStatus.getApplicationContext());

  private Resources resources = ApplicationStatus.getApplicationContext().getResources();

  private RequestPreferences() {
  }
}
