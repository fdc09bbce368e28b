/*
 * Shares news items to QQ chat, QZone, Weibo and WeChat through their SDKs, and copies text to the
 * clipboard, all from one lazily created instance. Each entry method first checks that the client
 * app is installed, then builds a platform message. For link shares with an image, it loads the
 * image through the universal image loader and sends once the load ends. The WeChat API handle is
 * registered on demand and dropped after each send. QQ, QZone and Weibo each use a listener whose
 * host activity is set before the share and cleared when the SDK reports the outcome. Successful
 * shares from detail screens post a LoginStateEvent on EventBus carrying 0 for QQ and QZone, 1 for
 * Weibo and 2 for WeChat.
 */
package com.alvonix.news.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.newsflow.util.ScreenUtil;
import com.android.utility.uiframework.eui.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valvario.zhuanzhuan.news.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.alvonix.news.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.DetailActivityForTopic;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.event.LoginStateEvent;
import com.alvonix.news.util.NewsUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 分享管理类
 */
public class ShareManager {

    private static String TAG = ShareManager.class.getSimpleName();
    /**
     * Created in the constructor from the qq_app_id string resource and used for both QQ chat and
     * QZone shares.
     */
    private Tencent tencent;
    /**
     * The same listener class is used twice, so a chat share and a QZone share each keep their own
     * host activity between the share call and its result.
     */
    private QqShareListener qqListener = new QqShareListener();
    private QqShareListener qzoneListener = new QqShareListener();
    private WeiboShareCallback wbCallback = new WeiboShareCallback();
    /**
     * Set by regToWeChat and nulled after every send and after every failed install check, so each
     * WeChat share starts from a fresh registration unless a handle is still left over.
     */
    private IWXAPI wxApi;

    private Context appContext;
    /**
     * Replaced on each shareToWeiBo call and nulled by WeiboShareCallback.finishShare once a
     * result arrives.
     */
    private WbShareHandler weiboShareHandler;

    /**
     * Private, so the holder below is the only creator; appContext comes from AppContext.get() and
     * outlives any activity passed to later calls.
     */
    private ShareManager() {
        appContext = AppContext.get();
        if (tencent == null) {
            tencent = Tencent.createInstance(appContext.getResources().getString(R.string.qq_app_id), appContext);
        }
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation runs that creation once even across threads.
     */
    private static class SingletonHolder {
        private static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 分享到微博
     *
     * @param activity
     * @param title    文本的文字
     * @param wbUrl    文本的网址
     * @param picUrl   图片的网址
     */
    public void shareToWeiBo(Activity activity, String title, String wbUrl, String picUrl) {

        // A new handler per call, bound to this activity; the field keeps it for getWbShareHandler
        // and for clearing in the callback.
        weiboShareHandler = new WbShareHandler(activity);

        //注册应用
        weiboShareHandler.registerApp();
        // Final because the image callbacks below fill in imageObject and send this same message
        // later.
        final WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObj = buildTextObject(title, wbUrl);
        message.textObject = textObj;
        // The image is attached only for a non-empty URL. It loads off the main thread and the
        // message goes out once it is in; if it fails to load, the text is shared without it. A
        // cancelled load shares nothing.
        if (!TextUtils.isEmpty(picUrl)) {
            // A local copy captured by the listener, so the delayed send uses this call's handler
            // even if another share replaces the field or finishShare nulls it first.
            final WbShareHandler handler = weiboShareHandler;
            ImageLoaderManager.getInstance().getLruImageLoader()
                    .loadImage(picUrl, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            handler.shareMessage(message, false);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            message.imageObject = buildImageObject(bitmap);
                            handler.shareMessage(message, false);
                        }
                    });
        } else {
            weiboShareHandler.shareMessage(message, false);
        }

        //回调时要用
        wbCallback.setActivity(activity);

    }

    /**
     * 分享到QQ聊天
     *
     * @param activity
     * @param title
     * @param target_url
     * @param image_url
     */
    public void shareToQQ(Activity activity, String title, String target_url, String image_url) {

        // The check uses appContext; when QQ is missing, only a toast is shown and qqListener
        // keeps whatever activity it had.
        if (!tencent.isQQInstalled(appContext)) {
            Toast.makeText(appContext, R.string.qq_not_install, Toast.LENGTH_SHORT).show();
        } else {
            final Bundle params = new Bundle();
            // Default type is a link share: the title doubles as the summary, and image_url may be
            // null, as sendTextToQQ passes.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, title);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, target_url);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image_url);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.application_name));

            //回调时用
            qqListener.setActivity(activity);
            // The outcome comes back through qqListener, which toasts, posts the event on success
            // and may finish the activity.
            tencent.shareToQQ(activity, params, qqListener);
        }
    }

    /**
     * 分享文字到QQ聊天: the text is the title and summary, with no image
     */
    public void sendTextToQQ(Activity activity, String text, String target_url) {
        shareToQQ(activity, text, target_url, null);
    }

    /**
     * 分享文字到微信好友
     *
     * @param activity
     * @param title
     * @param target_url
     */
    public void shareTextToWeChat(Activity activity, String title, String target_url) {
        // Reuses a handle left from an earlier registration only if one is still set; otherwise it
        // registers with this activity.
        if (wxApi == null) {
            regToWeChat(activity);
        }
        // When WeChat is missing, the handle is dropped so the next share registers again.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            wxApi = null;
        } else {
            WXTextObject webpage = new WXTextObject();
            // No separator is added: title "Hi" and URL "u" give the text "Hiu".
            webpage.text = title + target_url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.mediaObject = webpage;
            msg.description = title;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession; // 发送给朋友

            // Nothing above clears the handle, so this branch always runs here; sending, posting
            // the event and resetting happen together.
            if (wxApi != null) {
                wxApi.sendReq(req);
                // This class gets no result back from WeChat, so the type 2 event is posted right
                // after the request is handed over, whatever the user does next.
                postShareResult(activity, 2);
                wxApi = null;
            }
        }
    }

    /**
     * 分享文字到微信朋友圈
     *
     * @param activity
     * @param title
     * @param target_url
     */
    public void shareTextToWeChatFriendCircle(Activity activity, String title, String target_url) {
        // Same flow as shareTextToWeChat, but the request targets the timeline scene.
        if (wxApi == null) {
            regToWeChat(activity);
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            wxApi = null;
        } else {
            WXTextObject webpage = new WXTextObject();
            webpage.text = title + target_url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.mediaObject = webpage;
            msg.description = title;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈

            if (wxApi != null) {
                wxApi.sendReq(req);
                postShareResult(activity, 2);
                wxApi = null;
            }
        }
    }

    /**
     * 分享链接到微信
     *
     * @param activity
     * @param title
     * @param image_url
     * @param target_url
     * @param file_url
     */
    public void shareToWeChat(Activity activity, final String title, final String target_url, String image_url, String file_url) {
        // Registers unconditionally, replacing any handle left from a previous share.
        regToWeChat(activity);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(appContext.getApplicationContext(), R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            wxApi = null;
        } else {
            // Without an image URL, the link is sent at once with no thumbnail; file_url is
            // forwarded as the description, and sendWeChat falls back to the title when it is
            // empty.
            if (TextUtils.isEmpty(image_url)) {
                sendWeChat(activity, title, target_url, null, file_url);
            } else {
                final Activity mActivity = activity;
                // The image is decoded at the small thumb size. A failure sends without a
                // thumbnail, completion sends with the compressed bytes, and cancellation sends
                // nothing.
                ImageLoaderManager.getInstance().getLruImageLoader()
                        .loadImage(image_url, buildThumbSize(activity), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                Log.i(TAG, "onLoadingStarted");
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                Log.i(TAG, "onLoadingFailed");
                                sendWeChat(mActivity, title, target_url, null, file_url);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                Log.i(TAG, "onLoadingComplete" + " bitmap=" + bitmap + ";s=" + s);

                                // The bytes from NewsUtils.bitmapToByteArray become the message
                                // thumbData in sendWeChat.
                                byte[] imgData = NewsUtils.bitmapToByteArray(bitmap, true);
                                sendWeChat(mActivity, title, target_url, imgData, file_url);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                Log.i(TAG, "onLoadingCancelled");
                            }
                        });
            }
        }
    }

    /**
     * 分享链接到朋友圈
     *
     * @param title
     * @param target_url
     * @param image_url
     */
    public void shareToWeChatCircle(Activity activity, final String title, final String target_url, String image_url, String description) {
        // There is no empty-URL shortcut here; whatever the image loader reports decides whether a
        // thumbnail is attached or nothing is sent.
        regToWeChat(activity);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            wxApi = null;
        } else {
            final Activity mActivity = activity;
            ImageLoaderManager.getInstance().getLruImageLoader()
                    .loadImage(image_url, buildThumbSize(activity), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            Log.i(TAG, "onLoadingStarted");
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            Log.i(TAG, "onLoadingFailed");
                            // The description is passed through unchanged; sendWeChatCircle uses
                            // the title when it is empty.
                            sendWeChatCircle(mActivity, title, target_url, null, description);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            Log.i(TAG, "onLoadingComplete" + " bitmap=" + bitmap + ";s=" + s);
                            byte[] imgData = NewsUtils.bitmapToByteArray(bitmap, true);
                            sendWeChatCircle(mActivity, title, target_url, imgData, description);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            Log.i(TAG, "onLoadingCancelled");
                        }
                    });
        }
    }

    /**
     * 分享图片到微信
     * @param imgData
     * @param type 0好友，1朋友圈
     */
    public void shareImageToWx(Activity mActivity, String imgData, int type) {
            //imgData base64转bitmap
            byte[] imgArray = null;
            // Accepts a data URI by keeping the segment after the first comma; a bare Base64
            // string is decoded whole.
            if (imgData.contains(",")) {
                imgArray = Base64.decode(imgData.split(",")[1], Base64.DEFAULT);
            } else {
                imgArray = Base64.decode(imgData, Base64.DEFAULT);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = 720;
            options.outHeight = 1280;
            // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888 for
            // the full-size image sent to WeChat.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length, options);
            shareImageToWx(mActivity, bitmap, type);
    }

    /**
     * 分享图片到微信
     * @param type 0好友，1朋友圈
     */
    public void shareImageToWx(Activity mActivity, Bitmap bitmap, int type) {
        if (wxApi == null) {
            regToWeChat(mActivity);
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(mActivity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            wxApi = null;
        } else {
            // The thumbnail is always scaled to 108 by 192 pixels, a 9:16 portrait shape whatever
            // the source ratio, while the full bitmap goes into WXImageObject.
            byte[] thumbData = NewsUtils.bitmapToByteArray(Bitmap.createScaledBitmap(bitmap, 108, 192, true), true);

            WXImageObject imgObj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.thumbData = thumbData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            // Type 1 goes to the timeline; 0 and any other value go to a chat session.
            if (type == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (type == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            if (wxApi != null) {
                wxApi.sendReq(req);
                postShareResult(mActivity, 2);
                wxApi = null;
            }
        }
    }

    /**
     * @param activity
     * @param title
     * @param target_url
     * @param thumbData
     */

    public void sendWeChat(Activity activity, String title, String target_url, byte[] thumbData, String description) {
        // Sends a link card to a chat session. It is called directly or from image callbacks after
        // a delay, so wxApi may have been cleared in between; it then registers again with the
        // given activity.
        if (wxApi == null) {
            regToWeChat(activity);
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            wxApi = null;
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = target_url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            // A null or empty description falls back to the title.
            if (TextUtils.isEmpty(description)) {
                msg.description = title;
            } else {
                msg.description = description;
            }
            // Without thumbData, the card is sent with no preview image.
            if (thumbData != null) {
                msg.thumbData = thumbData;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webPage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            if (wxApi != null) {
                wxApi.sendReq(req);
                postShareResult(activity, 2);
                wxApi = null;
            }
        }
    }

    /**
     * @param activity
     * @param title
     * @param target_url
     * @param thumbData
     */

    public void sendWeChatCircle(Activity activity, String title, String target_url, byte[] thumbData, String description) {
        // Same as sendWeChat, except the request goes to the timeline scene.
        if (wxApi == null) {
            regToWeChat(activity);
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            wxApi = null;
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = target_url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            if (TextUtils.isEmpty(description)) {
                msg.description = title;
            } else {
                msg.description = description;
            }
            if (thumbData != null) {
                msg.thumbData = thumbData;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webPage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            if (wxApi != null) {
                wxApi.sendReq(req);
                postShareResult(activity, 2);
                wxApi = null;
            }
        }
    }

    /**
     * 发送多张图片到微信朋友圈
     *
     * @param activity
     * @param title
     * @param target_url
     * @param imageUrlArray
     */
    public void shareMultipleImageToCircle(final Activity activity, final String title, final String target_url, ArrayList<String> imageUrlArray) {
        if (wxApi == null) {
            regToWeChat(activity);
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            wxApi = null;
        } else {
            // Caption handed to WeChat: the title followed directly by the URL.
            final String tip = title + target_url;

            // Keyed by position in imageUrlArray, so images that finish out of order are still
            // listed in request order.
            final TreeMap<Integer, Uri> uriMap = new TreeMap<>();
            if (imageUrlArray != null && imageUrlArray.size() > 0) {
                // Counts finished loads of any outcome; the share goes out when the count reaches
                // the list size, from whichever callback arrives last.
                final ArrayList<String> loadedUrls = new ArrayList<>();
                for (int i = 0; i < imageUrlArray.size(); i++) {
                    String imageUrl = imageUrlArray.get(i);
                    final int finalIndex = i;
                    Log.i(TAG, "onLoading" + " finalIndex=" + finalIndex + ";imageUrl=" + imageUrl);
                    ImageLoaderManager.getInstance().getLruImageLoader()
                            .loadImage(imageUrl, buildThumbSize(activity), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    Log.i(TAG, "onLoadingStarted");
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    // A failed image adds no Uri but still counts toward the
                                    // total, so the share still fires without it.
                                    loadedUrls.add(s);
                                    if (loadedUrls.size() == imageUrlArray.size()) {
                                        Log.i(TAG, "sendMultipleImageWeChatCircle" + ".onLoadingFailed");
                                        sendMultipleImageWeChatCircle(activity, tip, uriMap);
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    loadedUrls.add(s);
                                    Log.i(TAG, "onLoadingComplete" + " finalIndex=" + finalIndex + ";s=" + s);
                                    // The Uri is taken from the loader's disk cache file, not from
                                    // the Bitmap, as a content Uri of the app's file provider that
                                    // WeChat is let read. An image that loaded but has no cached
                                    // file is left out of the share.
                                    if (ImageLoaderManager.getInstance().getLruImageLoader().getDiskCache().get(s) != null) {
                                        Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", ImageLoaderManager.getInstance().getLruImageLoader().getDiskCache().get(s));
                                        uriMap.put(finalIndex, fileUri);
                                    }
                                    if (loadedUrls.size() == imageUrlArray.size()) {
                                        Log.i(TAG, "sendMultipleImageWeChatCircle" + ".onLoadingComplete");
                                        sendMultipleImageWeChatCircle(activity, tip, uriMap);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    // A cancelled load still contributes its cached file when one
                                    // exists, then counts like any other outcome.
                                    loadedUrls.add(s);
                                    Log.i(TAG, "onLoadingCancelled" + " finalIndex=" + finalIndex + ";s=" + s);
                                    if (ImageLoaderManager.getInstance().getLruImageLoader().getDiskCache().get(s) != null) {
                                        Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", ImageLoaderManager.getInstance().getLruImageLoader().getDiskCache().get(s));
                                        uriMap.put(finalIndex, fileUri);
                                    }
                                    if (loadedUrls.size() == imageUrlArray.size()) {
                                        Log.i(TAG, "sendMultipleImageWeChatCircle" + ".onLoadingCancelled");
                                        sendMultipleImageWeChatCircle(activity, tip, uriMap);
                                    }
                                }
                            });
                }
            } else {
                // With a null or empty list, the timeline screen opens with no images.
                sendMultipleImageWeChatCircle(activity, tip, uriMap);
            }
        }
    }

    /**
     * 分享多张图片到微信朋友圈
     *
     * @param context
     * @param content 微信朋友圈的抛出参数
     */
    public void sendMultipleImageWeChatCircle(Context context, String content, TreeMap<Integer, Uri> uriTreeMap) {
        // Turns the index-to-Uri map into the ordered list sent as EXTRA_STREAM.
        ArrayList<Uri> imageUriList = new ArrayList<>();
        Iterator<Map.Entry<Integer, Uri>> iterator = uriTreeMap.entrySet().iterator();
        Log.i(TAG, "uriTreeMap.size=" + uriTreeMap.size());
        while (iterator.hasNext()) {
            Map.Entry<Integer, Uri> entry = iterator.next();
            Integer index = entry.getKey();
            Uri uri = entry.getValue();
            Log.i(TAG, "uri.index=" + index + ";uri=" + uri);
            // Entries arrive in ascending key order, and an index is inserted only if it does not
            // pass the list's current size. For keys 0, 1 and 3: 0 goes at 0, 1 at 1, then 3 is
            // greater than 2 and is skipped, so after a gap the later images are left out.
            if (index <= imageUriList.size()) {
                imageUriList.add(index, uri);
            }
        }

        Intent intent = new Intent();
        // Opens WeChat's timeline share screen directly by package and class instead of a chooser;
        // startActivity throws ActivityNotFoundException if that component is absent.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriList);
        // Lets WeChat read the file provider content Uris placed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The caption text is attached under the Kdescription extra.
        intent.putExtra("Kdescription", content);
        context.startActivity(intent);
    }

    /**
     * Shares to QZone through Tencent; unlike shareToQQ, the images are passed as a list of URLs
     * under the image URL key.
     */
    public void shareToQQZone(Activity activity, String title, String target_url, ArrayList<String> image_url) {
        if (!tencent.isQQInstalled(appContext)) {
            Toast.makeText(appContext.getApplicationContext(), R.string.qq_not_install, Toast.LENGTH_SHORT).show();
        } else {
            final Bundle params = new Bundle();
            // Title, summary and target URL use plain string keys, and the title doubles as the
            // summary.
            params.putString("title", title);//标题
            params.putString("summary", title);//摘要
            params.putString("targetUrl", target_url);//内容地址
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, image_url);//图片地址

            //分享  监听回调
            qzoneListener.setActivity(activity);
            // The outcome comes back through qzoneListener, which behaves like the QQ chat
            // listener.
            tencent.shareToQzone(activity, params, qzoneListener);

        }
    }


    public void regToWeChat(Activity activity) {
        String wxAppId = activity.getResources().getString(R.string.weixin_app_id);
        // checkSignature is true; the registerApp result is only logged, so wxApi stays set and
        // callers continue even when registration reports false.
        wxApi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        boolean regToWeChatResult = wxApi.registerApp(wxAppId);
        Log.i(TAG, "regToWeChatResult=" + regToWeChatResult);
    }

    public IUiListener getShareQQListener() {
        // The same instance passed to shareToQQ, carrying the activity set by the last chat share.
        return qqListener;
    }

    public WeiboShareCallback getShareWbCallback() {
        return wbCallback;
    }

    public IUiListener getShareQZoneListener() {
        return qzoneListener;
    }

    public WbShareHandler getWbShareHandler() {
        // Returns null before the first Weibo share and after a Weibo result has been handled.
        return weiboShareHandler;
    }

    /**
     * An inner class, so it uses appContext and postShareResult of the enclosing manager.
     */
    private class QqShareListener implements IUiListener {

        private Activity activity;

        public void setActivity(Activity act) {
            this.activity = act;
        }

        /**
         * 取消或者发送完成
         */
        private void finishShare() {
            // Detail screens stay open after sharing; any other host activity is finished.
            if (activity != null) {
                // The two DetailActivity classes and DetailActivityForTopic are left open; any
                // other activity is finished.
                if (!(activity instanceof DetailActivity) && !(activity instanceof DetailActivityForTopic) && !(activity instanceof com.alvonix.news.shortvideo.DetailActivity)) {
                    activity.finish();
                }
                // Cleared so the listener does not hold a finished activity and a stray later
                // callback finds nothing to act on.
                activity = null;
            }
        }

        @Override
        public void onComplete(Object arg0) {
            Toast.makeText(appContext.getApplicationContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
            // Posted before finishShare, because finishShare nulls activity, and with null
            // postShareResult posts nothing.
            postShareResult(activity, 0);
            finishShare();
        }

        @Override
        public void onError(UiError arg0) {
            // Errors and cancels toast and close the share, but post no event.
            Toast.makeText(appContext.getApplicationContext(), R.string.share_failure, Toast.LENGTH_SHORT).show();
            finishShare();
        }

        @Override
        public void onCancel() {
            Toast.makeText(appContext.getApplicationContext(), com.android.newsflowcore.R.string.share_cancel, Toast.LENGTH_SHORT).show();
            finishShare();
        }

    }

    /**
     * 微博分享的回调接口类
     */
    public class WeiboShareCallback implements WbShareCallback {

        private Activity activity;

        /**
         * Private, so only the enclosing manager creates the single wbCallback.
         */
        private WeiboShareCallback() {
        }

        public void setActivity(Activity act) {
            this.activity = act;
        }

        /**
         * 取消或者发送完成
         */
        private void finishShare() {
            if (activity != null) {
                // As in the QQ listener, detail screens stay open. It clears the shared handler
                // so the next Weibo share builds a fresh one.
                if (!(activity instanceof DetailActivity) && !(activity instanceof DetailActivityForTopic) && !(activity instanceof com.alvonix.news.shortvideo.DetailActivity)) {
                    activity.finish();
                }
                activity = null;
                weiboShareHandler = null;
            }
        }

        @Override
        public void onWbShareSuccess() {
            Log.i(TAG, "onWbShareSuccess");
            // 分享结果的回调
            Toast.makeText(appContext.getApplicationContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
            // Type 1 marks a Weibo share; it is posted before finishShare clears the activity.
            postShareResult(activity, 1);
            finishShare();
        }

        @Override
        public void onWbShareCancel() {
            Log.i(TAG, "onWbShareCancel");
            Toast.makeText(appContext.getApplicationContext(), com.android.newsflowcore.R.string.share_cancel, Toast.LENGTH_SHORT).show();
            finishShare();
        }

        @Override
        public void onWbShareFail() {
            Log.i(TAG, "onWbShareFail");
            Toast.makeText(appContext.getApplicationContext(), R.string.share_failure, Toast.LENGTH_SHORT).show();
            finishShare();
        }
    }

    /**
     * 分享到第三方后发送分享事件
     *
     * @param type 分享方式
     */
    private void postShareResult(Activity activity, int type) {
        // The short-video DetailActivity is not matched here, so shares from it post no event even
        // though finishShare keeps it open.
        if (activity instanceof DetailActivity || activity instanceof DetailActivityForTopic) {
            EventBus.getDefault().post(new LoginStateEvent(type));
        }
    }

    public void copy(String textToCopy) {
        // The clip gets a null label and only the plain text; a toast confirms the copy.
        ClipboardManager clip = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText(null, textToCopy));
        Toast.makeText(appContext.getApplicationContext(), R.string.copy_tip, Toast.LENGTH_SHORT).show();
    }

    private ImageSize buildThumbSize(Context context) {
        // Thumbnails are requested at 64 by 48 dp, converted to pixels by ScreenUtil.dp2px, so the
        // loader decodes a small image for WeChat previews.
        int width = ScreenUtil.dp2px(context, 64);
        int height = ScreenUtil.dp2px(context, 48);
        ImageSize thumbSize = new ImageSize(width, height);
        return thumbSize;
    }

    private TextObject buildTextObject(String title, String wbUrl) {
        TextObject textObject = new TextObject();
        // The Weibo text is the title followed directly by the URL, while actionUrl holds the URL
        // alone.
        String txt = title + wbUrl;
        textObject.text = txt;
        textObject.actionUrl = wbUrl;
        return textObject;
    }

    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imgObj = new ImageObject();
        imgObj.setImageObject(bitmap);
        return imgObj;
    }

    private String buildTransaction(final String type) {
        // Returns the type prefix followed by the millisecond clock, or just the clock for a null
        // type; two calls with the same prefix in the same millisecond give equal strings.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
    
}
