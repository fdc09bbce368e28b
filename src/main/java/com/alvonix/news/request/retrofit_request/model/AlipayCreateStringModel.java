/*
 * Response wrapper pairing an error number and message with an AlipayCreateStringData payload.
 */
package com.alvonix.news.request.retrofit_request.model;

public class AlipayCreateStringModel {
    public String errmsg;
    public int errno;
    public AlipayCreateStringData data;
}
