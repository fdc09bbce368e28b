/*
 * Lazily created singleton that keeps a default user agent under SettingKeys.USER_AGENT and picks
 * a user agent for each URL. The constructor writes the default at once, and that call also sets
 * the preferences field that matchUserAgent reads.
 */
package com.android.newsflow.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.android.newsflow.base.ApplicationStatus;

import java.util.ArrayList;

public class UserAgentManager {

  public static UserAgentManager getInstance() {
    if (instance == null) {
      instance = new UserAgentManager();
    }
    return instance;
  }

  private UserAgentManager() {
    //ua默认取系统配置
    resetUserAgent();
  }

  public void resetUserAgent() {
    preferences = PreferenceManager.getDefaultSharedPreferences(
        ApplicationStatus.getApplicationContext());

    preferences.edit()
      .putString(SettingKeys.USER_AGENT, defaultUserAgent)
      .apply();
  }

  /**
   * Scans userAgentPairs in order and returns the user agent (first) of the first pair whose URL
   * fragment (second) occurs in url. With no match, or with a null url, it returns the stored
   * agent, falling back to defaultUserAgent.
   */
  public String matchUserAgent(String url) {
    String userAgent = preferences.getString(
        SettingKeys.USER_AGENT, defaultUserAgent);
    if (url != null) {
      for (int i = 0; i < userAgentPairs.size(); i++) {
        if (url.contains(userAgentPairs.get(i).second)) {
          return userAgentPairs.get(i).first;
        }
      }
      return userAgent;
    }
    return userAgent;
  }

  public static final String desktopUserAgent = "Mozilla/5.0 (X11; Linux x86_64) " +
    "AppleWebKit/534.24 (KHTML, like Gecko) " +
    "Chrome/37.0.696.34 Safari/534.24";

  public static final String iphoneUserAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_0 like Mac OS X; en-us)" +
    " AppleWebKit/532.9 (KHTML, like Gecko) Version/4.0.5 Mobile/8A293 Safari/6531.22.7";

  public static final String ipadUserAgent = "Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; en-us)" +
    " AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B367 Safari/531.21.10";

  public static final String emptyUserAgent = "";

  private static UserAgentManager instance;

  private String[] userAgentList;

  private String defaultUserAgent = null;

  private String uaPrefix = "LSY";

  private static ArrayList<Pair<String, String>> userAgentPairs =
    new ArrayList<Pair<String, String>>();

  /**
   * Lower-cased Locale.toString of the app configuration, such as zh_cn, computed once when the
   * instance is created.
   */
  String localeTag = ApplicationStatus.getApplicationContext().getResources().
    getConfiguration().locale.toString().toLowerCase();

  private SharedPreferences preferences;
}
