/*
 * Config block pairing a version string with an array of type/value entries.
 */
package com.alvonix.news.request.retrofit_request.model;

public class ScreenLockConfigData {
    public String version;

    public ScreenLockConfigDataDetail[] data;
}
