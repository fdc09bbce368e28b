/*
 * Serializable config entry of two strings and two ints, all public and unchecked.
 */
package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

public class RemoveAdsDupConfigDataDetail implements Serializable {


    public String app;
    public String chl;
    public int chktimes;
    public int internal;

}
