/*
 * Dialog that offers to add a home-screen shortcut for one of two features, chosen by type
 * "magicbox" or "minigame". The constructor maps the type to a label, a shortcut action and an
 * icon, and any other type falls back to the magicbox values. show() sizes and places the window,
 * and onCreate fills the title, description and optional reward amount. The add button calls
 * createShortcut, which either creates the shortcut through NewsUtils or shows a toast if it
 * already exists, and then always dismisses. As with the reward dialog, isShowing is a static flag
 * cleared on detach, and a DismissDialogEvent closes the dialog while it is attached.
 */
package com.alvonix.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.base.ThreadUtils;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.MainActivity;
import com.alvonix.news.event.DismissDialogEvent;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortcutDialog extends Dialog {

    private static final String TAG = "AddShortCutDialog";

    private ImageView shortcutIcon;
    private TextView titleView;
    private TextView amountView;
    private TextView descView;
    private Button addButton;
    private Context context;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private ImageView closeButton;

    public static boolean isShowing = false;
    public static final String MAGICBOX_SHORTCUT = "magicbox_shortcut";
    public static final String MINIGAME_SHORTCUT = "minigame_shortcut";

    /**
     * shortcutLabel serves as both the visible shortcut name and the key that hasShortcut checks,
     * so the two types must keep different labels to be told apart.
     */
    public ShortcutDialog(Context context, String type) {
        super(context, com.valvario.zhuanzhuan.news.R.style.custom_dialog);
        this.context= context;
        this.type = type;
        if (TextUtils.equals(type, "magicbox")) {
            shortcutLabel = "开宝箱";
            shortcutAction = MAGICBOX_SHORTCUT;
            iconRes = R.drawable.magicbox_shortcut_ic;
        } else if (TextUtils.equals(type, "minigame")){
            shortcutLabel = "小游戏";
            shortcutAction = MINIGAME_SHORTCUT;
            iconRes = R.drawable.minigame_shortcut_ic;
        } else {
            shortcutLabel = "开宝箱";
            shortcutAction = MAGICBOX_SHORTCUT;
            iconRes = R.drawable.magicbox_shortcut_ic;
        }

    }

    public static final void show(Context context, String type){
        ShortcutDialog dialog = new ShortcutDialog(context, type);
        Window window = dialog.getWindow();
        // Touches outside the window do not close it; the close button, the add button or a
        // DismissDialogEvent close it instead.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        isShowing = true;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int margin = (int) context.getResources().getDimension(R.dimen.margin_middle);
        Point point = new Point();
        d.getSize(point);
        attributes.width = point.x - (margin * 2);
        // Example: on a 1920 px tall screen the top offset is (int)(1920 × 0.25) = 480 px; the
        // width is the screen width minus two margin_middle margins.
        attributes.y = (int)(point.y * 0.25);
        attributes.gravity = Gravity.TOP;
        window.setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valvario.zhuanzhuan.news.R.layout.add_shortcut_success_dialog_layout);
        closeButton = findViewById(com.valvario.zhuanzhuan.news.R.id.close);
        shortcutIcon = findViewById(R.id.shortcut_ic_in_dialog);
        // The icon inside the dialog is chosen again from type; for magicbox it uses a different
        // drawable from the one given to the launcher shortcut.
        if (TextUtils.equals(type, "magicbox")) {
            shortcutIcon.setImageResource(R.drawable.magicbox_shortcut_ic_in_dialog);
        } else if (TextUtils.equals(type, "minigame")) {
            shortcutIcon.setImageResource(R.drawable.minigame_shortcut_ic);
        } else {
            shortcutIcon.setImageResource(R.drawable.magicbox_shortcut_ic_in_dialog);
        }
        titleView =  findViewById(com.valvario.zhuanzhuan.news.R.id.add_shortcut_title);
        amountView =  findViewById(com.valvario.zhuanzhuan.news.R.id.add_shortcut_amount);
        descView = findViewById(com.valvario.zhuanzhuan.news.R.id.add_shortcut_desc);
        addButton = findViewById(com.valvario.zhuanzhuan.news.R.id.add_shortcut_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShortcut(context, type);
            }
        });
        // This is a touch listener, not a click listener, so the first touch event, such as
        // ACTION_DOWN, already dismisses the dialog; returning true consumes that event.
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        // Any type other than "magicbox" reads the minigame key. The default of true hides the
        // amount, so the amount shows only once the chosen key has been stored as false.
        boolean isOnceReward = PreferenceUtil.getBoolean(TextUtils.equals(type, "magicbox")
                ? "magicbox_add_shortcut_once_rewarded" : "minigame_add_shortcut_once_rewarded", true);
        if (isOnceReward) {
            amountView.setVisibility(View.GONE);
        } else {
            // The amount is always shown as "5000".
            amountView.setText(context.getResources().getString(R.string.add_shortcut_amount, "5000"));
        }
        // The description follows the same rule: "magicbox" gets the magicbox text, and every
        // other type gets the minigame text.
        descView.setText(context.getResources().getString(TextUtils.equals(type, "magicbox") ? R.string.magicbox_shortcut_reward_desc : R.string.minigame_shortcut_reward_desc));
        titleView.setText(context.getResources().getString(R.string.add_shortcut_title, shortcutLabel));
    }

    private String shortcutLabel;
    private String shortcutAction;
    private int iconRes;
    private String type;

    private void createShortcut(Context context, String type){
        // Whether the shortcut already exists is checked by its label only.
        if (!NewsUtils.hasShortcut(context, shortcutLabel)) {
            Log.e(TAG, "create Magicbox ShortCut");
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            // The intent carries the raw type string passed to this dialog under the "shortcut"
            // extra, so the launched MainActivity gets it back.
            intent.putExtra("shortcut", type);
            NewsUtils.createShortCutCompat(this.context, intent, shortcutAction, shortcutLabel, iconRes, false);
            // The delayed re-check runs only on devices that neither of these NewsUtils checks
            // identifies.
            if (!NewsUtils.isLeMobile() && !NewsUtils.isHuaweiMobile()){
                // Re-check later; if the shortcut is still missing, offer to open the permission settings
                ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 1500 ms later, after createShortcut has already dismissed this
                        // dialog, so the prompt is a separate AlertDialog built on the stored
                        // context.
                        if (!NewsUtils.hasShortcut(ShortcutDialog.this.context, shortcutLabel)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ShortcutDialog.this.context);
                            builder.setMessage("需要开启添加快捷方式权限,去设置?");

                            // The negative button has an empty handler, so choosing it only closes
                            // the prompt.
                            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NewsUtils.gotoPermissionSettings(ShortcutDialog.this.context);
                                }
                            });

                            builder.show();
                        }
                    }
                }, 1500L);
            }

        } else {
            // For a type that is neither known value, label stays null when it is added to the
            // toast text.
            String label = null;
            if (TextUtils.equals(type, "magicbox")) {
                label = "开宝箱";
            } else if (TextUtils.equals(type, "minigame")){
                label = "小游戏";
            }
            Toast.makeText(context, "已经添加过" + label + "快捷方式", Toast.LENGTH_SHORT).show();
        }
        // Reached on both paths, so every tap on the add button closes this dialog whether or not
        // a shortcut was created.
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
        EventBus.getDefault().unregister(this);
        // A CompositeDisposable cannot be reused once disposed; anything added to it afterwards is
        // disposed at once.
        disposables.dispose();
    }

    /**
     * Delivered on the main thread; the call inside is the no-argument Dialog.dismiss().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismiss(DismissDialogEvent event) {
        dismiss();
    }
}
