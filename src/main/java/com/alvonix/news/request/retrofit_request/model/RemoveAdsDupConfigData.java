/*
 * Serializable config block pairing a version string with an array of detail entries.
 */
package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

public class RemoveAdsDupConfigData implements Serializable {
    public String version;

    public RemoveAdsDupConfigDataDetail[] data;
}
