/*
 * Response body carrying an error number, an error message and an AccountModel payload in public
 * fields.
 */
package com.alvonix.news.request.retrofit_request.model;

import com.alvonix.news.data.income.AccountModel;

public class AlipayBindModel {
    public String errmsg;

    public int errno;

    public AccountModel data;
}
