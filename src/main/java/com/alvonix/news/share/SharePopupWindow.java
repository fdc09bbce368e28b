/*
 * A popup window offering share targets and, in the detail-tools layout, news font-size buttons,
 * held as one static instance. The static show methods go through getInstance, which builds a
 * window only when none is held, so arguments from later calls are ignored until the current popup
 * is dismissed. showAt adds a translucent full-screen mask window before showing the popup.
 * dismiss removes that mask and clears the static instance with its context and activity, so the
 * next show call builds a new window.
 */
package com.alvonix.news.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.event.FontSizeChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * The mode picks the layout and is reported as "from" in every share click event.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_DETAIL_TOOLS = 1;
    public static final int MODE_FROM_SV = 2;

    private static String TAG = SharePopupWindow.class.getSimpleName();
    /**
     * Set by getInstance and cleared in dismiss, so at most one popup is held at a time.
     */
    private static SharePopupWindow instance = null;
    private String title;
    private String imageUrl;
    private String linkUrl;

    private View maskView;
    private WindowManager windowManager;
    private Activity activity;
    protected Context context;

    private View fontSmallView;
    private View fontMiddleView;
    private View fontLargeView;
    private View fontExtraLargeView;

    private int from = MODE_DEFAULT;
    //	私有构造函数
    private SharePopupWindow(Context context, Activity activity, String title
            , String imageUrl, String linkUrl) {
        this(context, activity, title, imageUrl, linkUrl, MODE_DEFAULT);
    }

    /**
     * Inflates the layout for the mode and routes every share button and the root view to onClick.
     * Each of these ids must exist in the inflated layout, or setOnClickListener throws on a null
     * view.
     */
    private SharePopupWindow(Context context, Activity activity, String title
            , String imageUrl, String linkUrl, int mode) {
        super(context, null, 0, R.style.custom_popup_window);
        this.title = title;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.activity = activity;
        ViewGroup view;
        switch (mode) {
            // default falls through to share_layout, so an unknown mode behaves like MODE_DEFAULT
            // except for the reported from value.
            default:
            case MODE_DEFAULT:
            case MODE_FROM_SV:
                view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.share_layout, null);
                break;
            case MODE_DETAIL_TOOLS:
                view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.detail_tools_layout, null);
                break;
        }
        this.from = mode;
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        // The sub-panel layer keeps the popup above the panel-type mask window that showAt adds.
        setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);


        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.copy).setOnClickListener(this);
        view.findViewById(R.id.qqzone).setOnClickListener(this);
        view.findViewById(R.id.weibo).setOnClickListener(this);
        view.findViewById(R.id.wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.share_root).setOnClickListener(this);

        // If any font view is missing from the inflated layout, initFontViews leaves all four
        // without listeners.
        initFontViews(view);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
    }

    /**
     * Returns the held popup when there is one, ignoring the new title and links. weiboTitle is
     * reset either way, so a title left by showFromSV does not carry over into a plain share.
     */
    public static SharePopupWindow getInstance(Context context, Activity activity, String title
            , String imageUrl, String linkUrl) {
        SharePopupWindow instance = null;
        if (SharePopupWindow.instance == null) {
            instance = new SharePopupWindow(context, activity, title, imageUrl, linkUrl);
            SharePopupWindow.instance = instance;
        }
        SharePopupWindow.instance.weiboTitle = null;
        return SharePopupWindow.instance;
    }

    /**
     * Like the overload above, but the mode only takes effect when a new window is built.
     */
    public static SharePopupWindow getInstance(Context context, Activity activity, String title
            , String imageUrl, String linkUrl, int mode) {
        SharePopupWindow instance = null;
        if (SharePopupWindow.instance == null) {
            instance = new SharePopupWindow(context, activity, title, imageUrl, linkUrl, mode);
            SharePopupWindow.instance = instance;
        }
        SharePopupWindow.instance.weiboTitle = null;
        return SharePopupWindow.instance;
    }

    /**
     * Dismissing also clears the static instance and the stored activity and context.
     */
    public static void onActivityDestrory() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    /**
     * Weibo-only title set by showFromSV after getInstance has reset it; null means the normal
     * title is used.
     */
    private String weiboTitle;

    /**
     * Each share button passes the stored activity, title and links to ShareManager, reports the
     * click with type 1 to 6 and the mode as from, then dismisses. cancel and share_root only
     * dismiss. The font buttons keep the popup open so the selection change stays visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.share_root:
                dismiss();
                break;
            case R.id.wechat_circle:
                ShareManager.getInstance().shareToWeChatCircle(activity, title, linkUrl, imageUrl, null);
                EventReporter.getInstance().report("w.newsdetail.more.share.click", new KeyValue("type", 1), new KeyValue("from", from));

                dismiss();
                break;
            case R.id.wechat_friend:
                ShareManager.getInstance().shareToWeChat(activity, title, linkUrl, imageUrl, null);
                EventReporter.getInstance().report("w.newsdetail.more.share.click", new KeyValue("type", 2), new KeyValue("from", from));

                dismiss();
                break;
            case R.id.weibo:
                if (weiboTitle != null) {
                    ShareManager.getInstance().shareToWeiBo(activity, weiboTitle, linkUrl, imageUrl);
                } else {
                    ShareManager.getInstance().shareToWeiBo(activity, title, linkUrl, imageUrl);
                }
                EventReporter.getInstance().report("w.newsdetail.more.share.click", new KeyValue("type", 3), new KeyValue("from", from));

                dismiss();
                break;
            case R.id.qqzone:
                ArrayList<String> images = new ArrayList<String>();
                // imageUrl is added even when null, so QQ Zone always receives a one-item list.
                images.add(imageUrl);
                ShareManager.getInstance().shareToQQZone(activity, title, linkUrl, images);
                EventReporter.getInstance().report("w.newsdetail.more.share.click", new KeyValue("type", 4), new KeyValue("from", from));

                dismiss();
                break;
            case R.id.qq:
                ShareManager.getInstance().shareToQQ(activity, title, linkUrl, imageUrl);
                EventReporter.getInstance().report("w.newsdetail.more.share.click", new KeyValue("type", 5), new KeyValue("from", from));

                dismiss();
                break;
            case R.id.copy:
                ShareManager.getInstance().copy(linkUrl);
                EventReporter.getInstance().report("w.newsdetail.more.share.click", new KeyValue("type", 6), new KeyValue("from", from));

                dismiss();
                break;
            case R.id.font_small:
                // The size is saved before updateFontSelection, because that method reads the
                // saved preference to decide which view to highlight.
                AppPreferences.getInstance().setNewsFontSize(FontSize.SMALL);
                updateFontSelection();
                EventBus.getDefault().post(new FontSizeChangedEvent());

                // The reported value is ordinal()+1, so the first FontSize constant reports 1.
                EventReporter.getInstance().report("w.newsdetail.more.fontsize.click", FontSize.SMALL.ordinal() + 1);
                break;
            case R.id.font_middle:
                AppPreferences.getInstance().setNewsFontSize(FontSize.MIDDLE);
                updateFontSelection();
                EventBus.getDefault().post(new FontSizeChangedEvent());

                EventReporter.getInstance().report("w.newsdetail.more.fontsize.click", FontSize.MIDDLE.ordinal() + 1);
                break;
            case R.id.font_large:
                AppPreferences.getInstance().setNewsFontSize(FontSize.LARGE);
                updateFontSelection();
                EventBus.getDefault().post(new FontSizeChangedEvent());

                EventReporter.getInstance().report("w.newsdetail.more.fontsize.click", FontSize.LARGE.ordinal() + 1);
                break;
            case R.id.font_extra_large:
                AppPreferences.getInstance().setNewsFontSize(FontSize.EXTRA_LARGE);
                updateFontSelection();
                EventBus.getDefault().post(new FontSizeChangedEvent());

                EventReporter.getInstance().report("w.newsdetail.more.fontsize.click", FontSize.EXTRA_LARGE.ordinal() + 1);
                break;
            default:
                break;
        }
    }

    /**
     * href becomes linkUrl and logoImg becomes imageUrl. weiboTitle is assigned after getInstance,
     * which has just cleared it, and the popup opens at the bottom with no offset.
     */
    public static void showFromSV(View parent, Activity activity, String title, String weiboTitle,
                                  String href, String logoImg) {
        SharePopupWindow instance = SharePopupWindow.getInstance(parent.getContext(),
                activity, title, logoImg, href, MODE_FROM_SV);
        instance.weiboTitle = weiboTitle;
        instance.showAt(parent, Gravity.BOTTOM, 0, 0);
    }

    public static void show(View parent, Activity activity, String title, String imageUrl, String linkUrl,
                            int gravity, int x, int y) {
        SharePopupWindow instance = SharePopupWindow.getInstance(parent.getContext(),
                activity, title, imageUrl, linkUrl);

        instance.showAt(parent, gravity, x, y);
    }

    public static void showShareAndFont(View parent, Activity activity, String title, String imageUrl, String linkUrl,
                                        int gravity, int x, int y) {
        SharePopupWindow instance = SharePopupWindow.getInstance(parent.getContext(),
                activity, title, imageUrl, linkUrl, MODE_DETAIL_TOOLS);

        instance.showAt(parent, gravity, x, y);
    }

    public static void hide() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    /**
     * Acts as a toggle: a call while the popup is showing dismisses it instead. The mask is added
     * before showAtLocation so it is in place when the popup appears.
     */
    private void showAt(View parent, int gravity, int x, int y) {
        if (!isShowing()) {
            addMaskView(parent.getWindowToken());
            showAtLocation(parent, gravity, x, y);
        } else {
            dismiss();
        }
    }

    /**
     * The fields are set even when a view is missing, so some may stay null. In that case nothing
     * is wired and updateFontSelection is skipped, which avoids dereferencing the null views.
     */
    void initFontViews(ViewGroup view) {
        fontSmallView = view.findViewById(R.id.font_small);
        fontMiddleView = view.findViewById(R.id.font_middle);
        fontLargeView = view.findViewById(R.id.font_large);
        fontExtraLargeView = view.findViewById(R.id.font_extra_large);
        if (fontSmallView == null || fontMiddleView == null || fontLargeView == null || fontExtraLargeView == null) {
            return;
        }

        fontSmallView.setOnClickListener(this);
        fontMiddleView.setOnClickListener(this);
        fontLargeView.setOnClickListener(this);
        fontExtraLargeView.setOnClickListener(this);

        updateFontSelection();
    }

    /**
     * Activates exactly the one view whose FontSize matches the saved preference and deactivates
     * the other three; all four views must be non-null.
     */
    void updateFontSelection() {
        FontSize size = AppPreferences.getInstance().getNewsFontSize();
        int ord = size.ordinal();
        fontSmallView.setActivated(ord == FontSize.SMALL.ordinal());
        fontMiddleView.setActivated(ord == FontSize.MIDDLE.ordinal());
        fontLargeView.setActivated(ord == FontSize.LARGE.ordinal());
        fontExtraLargeView.setActivated(ord == FontSize.EXTRA_LARGE.ordinal());
    }

    /**
     * Used by onClick, by the showAt toggle and by the static hide methods. The mask is removed
     * before the popup itself. Clearing instance means the next getInstance call constructs a
     * fresh window with the new arguments.
     */
    @Override
    public void dismiss() {
        removeMaskView();
        super.dismiss();

        context = null;
        activity = null;
        instance = null;
    }

    //	添加Mask界面
    private void addMaskView(IBinder token) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // Attaching the mask to the parent's window token ties it to that activity window.
        params.token = token;

        maskView = new View(context);
        maskView.setBackgroundColor(0x7f000000);
        maskView.setFitsSystemWindows(false);
        // A back key reaching the mask removes the mask and is consumed there.
        maskView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeMaskView();
                    return true;
                }
                return false;
            }
        });
        windowManager.addView(maskView, params);
    }

    //	移除Mask界面
    private void removeMaskView() {
        // The null check lets dismiss run more than once, and maskView is cleared so the same view
        // is not removed twice.
        if (maskView != null) {
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }

}
