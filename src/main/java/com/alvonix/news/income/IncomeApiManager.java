/*
 * Gives one shared object for income and withdrawal requests and forwards each call to a single
 * IncomeApiImpl created with the instance. Callers reach it through getInstance and pass raw
 * Volley listeners, so response types are not checked at compile time here. Each method returns at
 * once, and results come back through the listener or errorListener passed to that call.
 */
package com.alvonix.news.income;

import com.android.volley.Response;
import com.alvonix.news.request.b.IncomeApi;
import com.alvonix.news.request.b.IncomeApiImpl;

public class IncomeApiManager {

    private static final String TAG = "IncomeApiManager";

    public static IncomeApiManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private IncomeApi api;


    private IncomeApiManager() {
        api = new IncomeApiImpl();
    }

    /**
     * The JVM initializes this nested holder class on the first getInstance call, which builds the
     * instance and its api exactly once.
     */
    private static final class SingletonHolder {
        private static final IncomeApiManager INSTANCE = new IncomeApiManager();
    }

    public void getMyIncome(int page, int pagecount, Response.Listener listener, Response.ErrorListener errorListener) {
        api.getMyIncome(page, pagecount, listener, errorListener);
    }

    public void getIncomeBanner(Response.Listener listener, Response.ErrorListener errorListener) {
        api.getIncomeBanner(listener, errorListener);
    }

    public void getMineBanner(Response.Listener listener, Response.ErrorListener errorListener) {
        api.getMineBanner(listener, errorListener);
    }

    public void getUserWithDrawAccount(String openId, Response.Listener listener, Response.ErrorListener errorListener) {
        api.getUserWithDrawAccount(openId, listener, errorListener);
    }

    /**
     * Account details are passed to the api as given, with no checks here.
     */
    public void addWithDrawAccount(String openid, String accountType, String name, String realName, Response.Listener listener, Response.ErrorListener errorListener) {
        api.addWithDrawAccount(openid, accountType, name, realName, listener, errorListener);
    }

    public void getExchangeGoods(Response.Listener listener, Response.ErrorListener errorListener) {
        api.getExchangeGoods(listener,errorListener);
    }

    public void getWithDrawList(Response.Listener listener, Response.ErrorListener errorListener) {
        api.getWithDrawList(listener,errorListener);
    }

    /**
     * Passes a constant 0 as the api's second, int argument and forwards the rest in order.
     */
    public void createWithDraw(String accountId, String amount, Response.Listener listener, Response.ErrorListener errorListener){
        api.createWithDraw(accountId, 0,amount,listener,errorListener);
    }

    public void getEventExchangeGoods(Response.Listener listener, Response.ErrorListener errorListener) {
        api.getEventExchangeGoods(listener, errorListener);
    }

    public void createEventWithDraw(String accountId, String amount, String goodsId,Response.Listener listener, Response.ErrorListener errorListener){
        api.createEventWithDraw(accountId, goodsId,listener,errorListener);
    }

}
