/*
 * Holds an info string and a target id as public fields, with no accessors or checks.
 */
package com.alvonix.news.request.retrofit_request.model;

public class AlipayCreateStringData {
    public String infoStr;
    public String target_id;
}
