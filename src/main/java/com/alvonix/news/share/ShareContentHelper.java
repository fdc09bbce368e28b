/*
 * Fetches share text and a link from the server for the signed-in account and hands them to
 * ShareManager for the chosen channel. Both static methods read the SSO token from AccountManager
 * and pass a request through TaskManager.getShareContent. All sharing happens later in the Volley
 * callbacks, after the method has already returned null. A reply whose errno is not 10000, or a
 * network error, is logged and shows the share-failure toast on the given activity instead.
 */
package com.alvonix.news.share;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.income.OrderModel;
import com.alvonix.news.data.task.ShareContent;
import com.alvonix.news.reward.TaskManager;
import com.alvonix.news.util.ToastUtil;

import java.util.ArrayList;

public class ShareContentHelper {
    public static final String TAG = ShareContentHelper.class.getSimpleName();

    /**
     * Maps shareType to a channel inside the success callback: "1" and "2" go to the two WeChat
     * text shares, "3" to QQ, "4" to QQ Zone and "5" to the clipboard. Any other value still
     * fetches content but shares nothing. The return value is always null, because the content
     * only arrives later in the callback.
     */
    public static ShareContent doShareWithContent(final Activity activity, String type, final String shareType) {
        String token = AccountManager.getInstance().getSsoToken();
        TaskManager.getInstance().getShareContent(token, type, shareType, new Response.Listener<TaskModel<ShareContent>>() {
            @Override
            public void onResponse(TaskModel<ShareContent> response) {
                // Only errno 10000 counts as success; every other code goes to the failure toast,
                // as a transport error does.
                if (10000 == response.getErrno()) {
                    Log.i(TAG, "share content is " + response.toString());
                    ShareContent shareContent = response.getData();
                    ShareManager shareManger = ShareManager.getInstance();
                    switch (shareType) {
                        case "1":
                            shareManger.shareTextToWeChat(activity, shareContent.getDoc().getDesc(), shareContent.getDoc().getUrl());
                            break;
                        case "2":
                            shareManger.shareTextToWeChatFriendCircle(activity, shareContent.getDoc().getDesc(), shareContent.getDoc().getUrl());
                            break;
                        case "3":
                            shareManger.sendTextToQQ(activity, shareContent.getDoc().getDesc(), shareContent.getDoc().getUrl());
                            break;
                        case "4":
                            ArrayList<String> images = new ArrayList<>();
                            // A null or empty logo leaves the image list empty instead of passing
                            // a blank entry.
                            if (!TextUtils.isEmpty(shareContent.getLogo())) {
                                images.add(shareContent.getLogo());
                            }
                            shareManger.shareToQQZone(activity, shareContent.getDoc().getDesc(), shareContent.getDoc().getUrl(), images);
                            break;
                        case "5":
                            String urlDesc = shareContent.getDoc().getDesc();
                            // With no description only the URL is copied; otherwise description D
                            // and URL U are copied as "D\nU".
                            if (TextUtils.isEmpty(urlDesc)) {
                                shareManger.copy(shareContent.getDoc().getUrl());
                            } else {
                                shareManger.copy(urlDesc + "\n" + shareContent.getDoc().getUrl());
                            }
                            break;
                        default:
                            break;
                    }

                } else {
                    Log.e(TAG, "get share content error, errMsg = " + response.getErrmsg());
                    ToastUtil.show(activity, activity.getString(R.string.share_failure), 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG, "get share content error,onErrorResponse: error = " + error.getMessage());
                ToastUtil.show(activity, activity.getString(R.string.share_failure), 0);
            }
        });
        return null;
    }

    /**
     * The content type sent is "4" when order.getType() is "0" and "6" for any other value, and
     * the request always asks for share type "2". The caller's shareType then picks the channel: 2
     * is QQ Zone, 5 is the WeChat friend-circle share and 6 is a WeChat chat. Any other value
     * fetches content and does nothing.
     */
    public static ShareContent doShareWithDraw(final Activity activity, final String withdrawDes, OrderModel order, int shareType) {
        String token = AccountManager.getInstance().getSsoToken();
        String type = TextUtils.equals(order.getType(), "0") ? "4" : "6";
        // Held in a final local so the anonymous listener can capture it.
        final int finalShareType = shareType;
        TaskManager.getInstance().getShareContent(token, type, "2", new Response.Listener<Model<ShareContent>>() {

            @Override
            public void onResponse(Model<ShareContent> response) {

                if (10000 == response.getErrno()) {
                    Log.i(TAG, "share content is " + response.toString());
                    ShareContent shareContent = response.getData();
                    String shareWithDrawDesc = shareContent.getDoc().getDesc().replace("##", withdrawDes);
                    Log.i(TAG, "shareWithDrawDesc=" + shareWithDrawDesc);
                    if (finalShareType == 2) {
                        ArrayList<String> images = new ArrayList<>();
                        if (!TextUtils.isEmpty(shareContent.getLogo())) {
                            images.add(shareContent.getLogo());
                        }
                        ShareManager.getInstance().shareToQQZone(activity, shareWithDrawDesc, shareContent.getDoc().getUrl(), images);
                    }
                    else if (finalShareType == 5) {
                        ShareManager.getInstance().shareTextToWeChatFriendCircle(activity, shareWithDrawDesc, shareContent.getDoc().getUrl());
                    }
                    else if(finalShareType == 6){
                        ShareManager.getInstance().shareTextToWeChat(activity,shareWithDrawDesc,shareContent.getDoc().getUrl());

                    }
                } else {
                    Log.e(TAG, "get share withdraw content error, errMsg = " + response.getErrmsg());
                    ToastUtil.show(activity, activity.getString(R.string.share_failure), 0);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG, "get share withdraw content error,onErrorResponse: error = " + error.getMessage());
                ToastUtil.show(activity, activity.getString(R.string.share_failure), 0);
            }
        });
        return null;
    }
}
