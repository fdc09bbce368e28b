/*
 * Shows the result of a reading-time PK, either rewarded or not, and lets the user share it as an
 * image to a WeChat chat or the friend circle. show stores the parent activity in a static field
 * and then shows the dialog. That runs onCreate, which inflates a second share layout and binds
 * views into static fields. show then fills both the visible layout and the share layout from the
 * info map. onCreate also preloads a download QR code for the share image. A share click renders
 * the share layout to a bitmap and shares it, or first fetches the QR code if none is loaded yet.
 */
package com.alvonix.news.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.newsflow.network.NetworkManager;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.data.login.User;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.share.ShareManager;
import com.alvonix.news.util.DensityUtil;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.QrCodeUtils;
import com.alvonix.news.util.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadTimePkRewardDialog extends Dialog{
    /**
     * These are static so show can fill them after dialog.show; dismiss nulls them, so they are
     * only usable while the dialog is open.
     */
    private static TextView nameText;
    private static TextView contentText;
    private static View rewardLayout;
    private ImageView closeButton;

    /**
     * These views live in shareView, which is inflated apart from the dialog's content and is only
     * rendered into the share bitmap.
     */
    private static TextView shareNameText;
    private static TextView shareContentText;
    private static View shareNameLayout;
    private LinearLayout qrCodeLayout;
    /**
     * This stays null until requestQrCode receives a non-empty download URL. The share handlers
     * use null to decide whether to fetch the QR code before sharing.
     */
    private Bitmap qrBitmap;
    private LinearLayout wechatLayout;
    private LinearLayout friendCircleLayout;
    private View shareView;

    /**
     * show sets this before the dialog is created, because onCreate inflates shareView from it.
     * The click handlers also pass it to the login, toast and share calls.
     */
    private static Activity activity;
    public static boolean isShowing = false;

    public ReadTimePkRewardDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);
    }

    public static final void show(Activity parent, Map<String, String> info) {

        // This must come before dialog.show, since show triggers onCreate, which reads activity.
        activity = parent;
        final ReadTimePkRewardDialog dialog = new ReadTimePkRewardDialog(parent);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        isShowing = true;

        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display display = window.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
        // The width is the screen width minus margin_small on each side.
        int margin_layout = (int) parent.getResources().getDimension(R.dimen.margin_small);
        windowParams.width = display.getWidth() - margin_layout * 2;
        window.setAttributes(windowParams);

        String content;
        // The keys read from info are username, status, number, people and rank, plus backward
        // when unrewarded or coin when rewarded.
        String name = info.get("username");
        // A status of "0" picks the not-rewarded text and background, and any other value picks
        // the rewarded ones. status must be present, because calling equals on a null value
        // throws.
        if(info.get("status").equals("0")) {
            content = parent.getResources().getString(R.string.read_time_pk_not_reward_content, info.get("number"), info.get("people"), info.get("rank"), info.get("backward"));
            nameText.setText(parent.getResources().getString(R.string.time_pk_reward_layout_user_name, name));
            shareNameText.setText(parent.getResources().getString(R.string.time_pk_reward_layout_user_name, name));
            rewardLayout.setBackground(parent.getResources().getDrawable(R.drawable.read_time_pk_not_reward_bg, null));
            shareNameLayout.setBackground(parent.getResources().getDrawable(R.drawable.read_time_pk_not_reward_bg, null));
        } else {
            // Only the rewarded branch shortens the name before showing it; the other branch shows
            // the full username.
            String nameTemp = NewsUtils.subStringCN(name, 10);
            content = parent.getResources().getString(R.string.read_time_pk_reward_content, info.get("number"), info.get("people"), info.get("rank"), info.get("coin"));
            nameText.setText(parent.getResources().getString(R.string.time_pk_reward_layout_user_name, nameTemp));
            shareNameText.setText(parent.getResources().getString(R.string.time_pk_reward_layout_user_name, nameTemp));
            rewardLayout.setBackground(parent.getResources().getDrawable(R.drawable.read_time_pk_reward_bg, null));
            shareNameLayout.setBackground(parent.getResources().getDrawable(R.drawable.read_time_pk_reward_bg, null));
        }
        // Both views get the same HTML-formatted content, so the shared image matches what the
        // dialog shows.
        contentText.setText(Html.fromHtml(content));
        shareContentText.setText(Html.fromHtml(content));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_time_pk_reward_dialog);

        // This is inflated with no parent. It is only drawn to a bitmap by layoutToImage, at
        // 390×310 dp with a QR code or 390×260 dp without one.
        shareView = LayoutInflater.from(activity).inflate(R.layout.read_time_pk_share_dialog,null);

        rewardLayout= findViewById(R.id.read_time_pk_reward_layout);
        closeButton = (ImageView) findViewById(R.id.read_time_pk_reward_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadTimePkRewardDialog.this.dismiss();
            }
        });
        nameText = (TextView) findViewById(R.id.read_time_pk_reward_name);
        contentText = (TextView) findViewById(R.id.read_time_pk_reward_content);
        shareNameLayout = shareView.findViewById(R.id.read_time_pk_reward_name_layout);
        shareNameText = (TextView) shareView.findViewById(R.id.read_time_pk_reward_name);
        shareContentText = (TextView) shareView.findViewById(R.id.read_time_pk_reward_content);
        qrCodeLayout = (LinearLayout) shareView.findViewById(R.id.read_time_pk_reward_download_QRCode_layout);

        wechatLayout = (LinearLayout) findViewById(R.id.read_time_pk_reward_share_wechat_layout);
        friendCircleLayout = (LinearLayout) findViewById(R.id.read_time_pk_reward_share_friend_circle_layout);

        // Scene 0 shares to a WeChat chat, scene 1 to the friend circle
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = AccountManager.getInstance().getUser();
                // Only a signed-in user at level 0 is sent to log in; a null user goes on to
                // share.
                if (user != null&&user.getUser_level() == 0) {
                    LoginDialog.show(activity);
                    ToastUtil.show(activity, R.string.visitor_need_upgrade_account, 0);
                    return;
                }
                // With no QR bitmap yet, the code fetches it and shares from the response with
                // scene 0, and the dialog closes there.
                if(qrBitmap == null) {
                    requestQrCode(true, 0);
                } else {
                    // A height of 310 dp leaves room for the QR code row in the share layout.
                    Bitmap shareBitmap = NewsUtils.layoutToImage((ViewGroup) shareView,
                            (int) DensityUtil.dip2px(390),(int) DensityUtil.dip2px(310));
                    ShareManager.getInstance().shareImageToWx(activity, shareBitmap,
                            0);
                    ReadTimePkRewardDialog.this.dismiss();
                }
            }
        });

        friendCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = AccountManager.getInstance().getUser();
                if (user != null&&user.getUser_level() == 0) {
                    LoginDialog.show(activity);
                    ToastUtil.show(activity, R.string.visitor_need_upgrade_account, 0);
                    return;
                }
                if(qrBitmap == null) {
                    // This is the same fetch-then-share path as the chat button, but it passes
                    // scene 1 through as requestCode.
                    requestQrCode(true, 1);
                } else {
                    Bitmap shareBitmap = NewsUtils.layoutToImage((ViewGroup)shareView,
                            (int) DensityUtil.dip2px(390),(int) DensityUtil.dip2px(310));
                    ShareManager.getInstance().shareImageToWx(activity,shareBitmap,
                            1);
                    ReadTimePkRewardDialog.this.dismiss();
                }
            }
        });

        // This preloads the QR code with sharing off, so a later click can share at once without a
        // request.
        requestQrCode(false, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
        // Nulling the static views keeps them from outliving this dialog, so show must not touch
        // them after dismiss.
        nameText = null;
        contentText = null;
        rewardLayout = null;
        shareNameText = null;
        shareContentText = null;
        shareNameLayout = null;
    }

    /**
     * Loads the download QR code for the share image; when share is set, shares the
     * image afterwards, with a shorter image if no QR code is available.
     */
    private void requestQrCode(final boolean share,final int requestCode) {
        // The SSO token goes into the query string of a GET request to HELP_URL plus
        // /qr/GetDownloadUrl.
        String sso_token = AccountManager.getInstance().getSsoToken();
        String url = ApiConfig.getInstance().getHELP_URL() + "/qr/GetDownloadUrl";

        url = url + "?token=" + sso_token;
        StringRequest req = new StringRequest(url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.i("ReadTimePKRewardDialog", "postReportRewardVideo s:" + s);
                        try {
                            JSONObject responseObject = new JSONObject(s);
                            // optString returns an empty string when "data" is absent, so a
                            // missing URL takes the no-QR branch.
                            String downloadUrl = responseObject.optString("data");
                            if(!TextUtils.isEmpty(downloadUrl)) {
                                qrCodeLayout.setVisibility(View.VISIBLE);
                                // This encodes the download URL as a 70×70 black-on-white QR
                                // bitmap, which is shown in shareView's QR image view.
                                qrBitmap= QrCodeUtils.createQRCodeBitmap(downloadUrl,70,70,"UTF-8","H", "1",
                                        Color.BLACK, Color.WHITE,null,0.2F,null);
                                ImageView qrImageView = (ImageView) shareView.findViewById(R.id.read_time_pk_reward_download_QRCode);
                                qrImageView.setImageBitmap(qrBitmap);
                                if(share) {
                                    Bitmap shareBitmap = NewsUtils.layoutToImage((ViewGroup)shareView,
                                            (int) DensityUtil.dip2px(390),(int) DensityUtil.dip2px(310));
                                    ShareManager.getInstance().shareImageToWx(activity,shareBitmap,requestCode);
                                    ReadTimePkRewardDialog.this.dismiss();
                                }
                            } else {
                                // Without a URL, the QR row is hidden and the share image is cut
                                // to 260 dp high, so no empty row appears.
                                qrCodeLayout.setVisibility(View.GONE);
                                if(share) {
                                    Bitmap shareBitmap = NewsUtils.layoutToImage((ViewGroup)shareView,
                                            (int) DensityUtil.dip2px(390),(int) DensityUtil.dip2px(260));
                                    ShareManager.getInstance().shareImageToWx(activity,shareBitmap,requestCode);
                                    ReadTimePkRewardDialog.this.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("ReadTimePKRewardDialog", "postReportRewardVideo volleyError:" + volleyError.getMessage());
                // On a network error, a share request still goes ahead without the QR code, while
                // a preload with share set to false does nothing.
                if(share) {
                    qrCodeLayout.setVisibility(View.GONE);
                    Bitmap shareBitmap = NewsUtils.layoutToImage((ViewGroup)shareView,
                            (int) DensityUtil.dip2px(390),(int) DensityUtil.dip2px(260));
                    ShareManager.getInstance().shareImageToWx(activity,shareBitmap,requestCode);
                    ReadTimePkRewardDialog.this.dismiss();
                }
            }
        });
        // Caching is off, so each call fetches the download URL fresh.
        req.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(req);
    }
}
