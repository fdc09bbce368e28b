/*
 * Declares the income, banner, goods and withdrawal calls as one contract that is generic in the
 * returned handle T. Each method takes a Volley success listener and an error listener, so results
 * arrive by callback rather than as the return value. IncomeApiImpl returns the Volley Request it
 * has already queued as that handle.
 */
package com.alvonix.news.request.b;

import com.android.volley.Response;

public interface IncomeApi<T> {

    T getMyIncome(int page, int pageSize, Response.Listener listener,
                      Response.ErrorListener errorListener);

    T getUserWithDrawAccount(String type, Response.Listener listener, Response.ErrorListener errorListener);

    /**
     * Registers a withdrawal account. The type, name, account and code arguments are forwarded as
     * request parameters with the same names.
     */
    T addWithDrawAccount(String type, String name, String account, String code,
                         Response.Listener listener,
                         Response.ErrorListener errorListener);

    T createWithDraw(String goods, int type, String money,
                     Response.Listener listener,
                     Response.ErrorListener errorListener);

    T createEventWithDraw(String actId, String payType, Response.Listener listener, Response.ErrorListener errorListener);

    T getWithDrawList(Response.Listener listener,
                      Response.ErrorListener errorListener);

    T getExchangeGoods(Response.Listener listener,
                       Response.ErrorListener errorListener);

    T getIncomeBanner(Response.Listener listener,
                     Response.ErrorListener errorListener);
    T getMineBanner(Response.Listener listener,
                           Response.ErrorListener errorListener);



    T getEventExchangeGoods(Response.Listener listener,
                            Response.ErrorListener errorListener);
}
