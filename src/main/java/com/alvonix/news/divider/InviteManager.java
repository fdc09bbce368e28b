/*
 * Provides one shared entry point for invite requests and forwards every call unchanged to a
 * single InviteApiImpl created with the instance. Callers get the instance through getInstance and
 * pass Volley listeners. Each method returns at once, and results or errors arrive later through
 * the listener or errorListener given to that call.
 */
package com.alvonix.news.divider;

import com.android.volley.Response;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.invite.InvitationSummer;
import com.alvonix.news.data.invite.InviteeAwakenInfo;
import com.alvonix.news.data.invite.InviteeDetailInfo;
import com.alvonix.news.data.invite.InviteeTotalInfo;
import com.alvonix.news.data.mine.UserIncomeBrief;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.request.c.InviteApi;
import com.alvonix.news.request.c.InviteApiImpl;

import java.util.List;

public class InviteManager {

    private static final String TAG = "InviteManager";

    public static InviteManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private InviteApi api;

    private InviteManager() {
        api = new InviteApiImpl();
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, which
     * builds the instance and its api exactly once.
     */
    private static final class SingletonHolder {
        private static final InviteManager INSTANCE = new InviteManager();
    }

    public void getInvitationSummerList(String openId, String from, Response.Listener<Model<InvitationSummer>> listener,Response.ErrorListener errorListener) {
        api.getInvitationSummerList(openId,from,listener,errorListener);
    }

    public void getBannerList(String openId,String from, Response.Listener<Model<List<Banner>>> listener, Response.ErrorListener errorListener) {
        api.getBannerList(openId,from,listener,errorListener);
    }

    /**
     * Page and page size are forwarded as given, with no range checks here.
     */
    public void getIncomeTotalList(String openId,int page,int pageCount,String from, Response.Listener<Model<List<InviteeTotalInfo>>> listener, Response.ErrorListener errorListener) {
        api.getIncomeTotalList(openId,page,pageCount,from,listener,errorListener);
    }

    public void getIncomeDetailList(String openId,int page,int pageCount,String from, Response.Listener<Model<List<InviteeDetailInfo>>> listener, Response.ErrorListener errorListener) {
        api.getIncomeDetailList(openId,page,pageCount,from,listener,errorListener);
    }

    public void getInviteeAwakenList(String openId,String from, Response.Listener<Model<List<InviteeAwakenInfo>>> listener, Response.ErrorListener errorListener) {
        api.getInviteeAwakenList(openId,from,listener,errorListener);
    }

    /**
     * Takes two separate open id arguments and passes them to the api in the same order.
     */
    public void getUserInfoBrief(String openId,String from,String openId_,Response.Listener<Model<UserIncomeBrief>>listener,Response.ErrorListener errorListener){
        api.getUserInfoBrief(openId,from,openId_,listener,errorListener);
    }

}
