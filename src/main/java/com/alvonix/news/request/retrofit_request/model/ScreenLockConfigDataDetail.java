/*
 * Holds one type string and its value string as public fields.
 */
package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

public class ScreenLockConfigDataDetail implements Serializable {
    public String type;
    public String value;
}
