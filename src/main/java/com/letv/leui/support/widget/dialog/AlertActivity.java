/*
 * Runs an activity that looks and behaves like a bottom or top alert dialog. onCreate builds an
 * AlertController and AlertParams on a themed context; a subclass then fills alertParams and calls
 * setupContent, which swaps any custom view for the bottom-dialog layout, applies the params,
 * installs the content, adds a list divider and puts the custom view back. setGravity keeps the
 * window gravity and its enter and exit animation in step, and cancel, dismiss and finish close
 * without an activity transition.
 */
package com.letv.leui.support.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import com.letv.leui.support.R;

/**
 *<p>Activity Wrapper，支持同Dialog使用</p>
 */
public abstract class AlertActivity extends Activity implements DialogInterface {

    /**
     * Created in onCreate, so setupContent and key handling must run after it.
     */
    protected AlertController alertController;
    protected AlertController.AlertParams alertParams;
    /**
     * Dialog位置
     */
    protected int gravity = Gravity.BOTTOM;
    /**
     * Holds the caller's custom view while alertParams.view is swapped for the dialog layout.
     */
    private View customView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Controller and params share the light theme wrapper, so inflated dialog views take that
        // theme rather than the activity theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.Theme_Eui_Light);
        alertController = new AlertController(contextThemeWrapper, this, getWindow());
        alertParams = new AlertController.AlertParams(contextThemeWrapper);
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void dismiss() {
        // Guards against a second finish when dismiss is called while the activity is already
        // closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the platform skips the activity close animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Accessibility services are told this window is a Dialog; it counts as full screen only
        // when width and height are both MATCH_PARENT, and returning false adds no text.
        event.setClassName(Dialog.class.getName());
        event.setPackageName(getPackageName());

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        final boolean isFullScreen = (params.width == LayoutParams.MATCH_PARENT)
                && (params.height == LayoutParams.MATCH_PARENT);
        event.setFullScreen(isFullScreen);

        return false;
    }

    protected void setupContent() {
        // Order matters: prepareCustomView must replace alertParams.view before apply reads it,
        // and the custom view is put back into that layout's contentPanel only after
        // installContent.
        boolean customViewAdded = prepareCustomView();
        applyDialogParams();
        alertParams.apply(alertController);
        alertController.installContent();
        addListDivider();
        if (customViewAdded) {
            restoreCustomView();
        }
    }

    /**
     * 添加ListView分割线
     */
    private void addListDivider() {
        ListView list = alertController.getListView();
        if(list != null){
            // Runs only when the controller built a list; the divider comes from the theme's
            // listDivider, else the bundled default, and is a 1 px full-width line appended to
            // topPanel.
            ViewGroup topPanel = (ViewGroup) alertParams.view.findViewById(R.id.topPanel);
            if(topPanel != null){
                View line = new View(alertParams.context);
                int resId = R.drawable.list_divider_eui;
                TypedValue value = new TypedValue();
                if (alertParams.context.getTheme().resolveAttribute(
                        android.R.attr.listDivider, value, true)) {
                    resId = value.resourceId;
                }
                line.setBackgroundResource(resId);
                topPanel.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            list.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 设置Dialog参数
     */
    private void applyDialogParams() {
        alertParams.visibleItemCount = 5.5f;
        // Reapplies the current gravity so the window animation is set before content is
        // installed.
        setGravity(gravity);
    }

    /**
     * 将自定义View放回内容区域
     */
    private void restoreCustomView() {
        if (customView != null) {
            ViewGroup contentPanel = (ViewGroup) alertParams.view
                    .findViewById(R.id.contentPanel);
            // Skips re-adding when the view is already there; otherwise whatever contentPanel
            // holds is cleared first.
            if (contentPanel != null && customView.getParent() != contentPanel) {
                contentPanel.removeAllViews();
                contentPanel.addView(customView);
            }
        }
    }

    /**
     * 取出自定义View，并以底部对话框布局替换
     */
    private boolean prepareCustomView() {
        boolean existCustomView = false;
        final boolean hasCompatView = alertParams.view != null;
        final boolean hasLayoutResource = alertParams.viewLayoutResId != 0;
        // An existing view wins over a layout resource when both are set.
        if (hasCompatView || hasLayoutResource) {
            existCustomView = true;
            if (hasCompatView) {
                customView = alertParams.view;
            }
            else if (hasLayoutResource) {
                customView = alertParams.inflater.inflate(alertParams.viewLayoutResId, null);
            }
        }
        // Replaced even without a custom view, so the bottom layout is always used; the return
        // value tells setupContent whether to restore.
        alertParams.view = alertParams.inflater.inflate(R.layout.alert_bottom_dialog, null);
        return existCustomView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets first chance at keys; a true result consumes the event.
        if (alertController.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (alertController.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 设置Dialog位置（管理动画，请使用此方法设置位置）
     * @param newGravity 位置参数
     */
    public void setGravity(int newGravity) {
        setGravity(newGravity, 0);
    }

    /**
     * 设置Dialog位置（管理动画，请使用此方法设置位置）
     * @param newGravity 位置参数
     * @param res 动画style
     */
    public void setGravity(int newGravity, int res) {
        // Without a window nothing changes, not even the stored gravity.
        if (getWindow() == null)
            return;
        gravity = newGravity;
        int anim = res;
        // A zero style means pick by gravity: BOTTOM prefers the theme's windowAnimationStyle and
        // falls back to the bundled bottom style, TOP uses the bundled top style, and any other
        // gravity keeps 0.
        if (anim == 0) {
            switch (newGravity) {
                case Gravity.BOTTOM:
                    anim = R.style.Animation_Eui_Dialog_AlertBottom;
                    TypedValue typedValue = new TypedValue();
                    if (getTheme().resolveAttribute(android.R.attr.windowAnimationStyle, typedValue, true)) {
                        anim = typedValue.resourceId;
                    }
                    break;
                case Gravity.TOP:
                    anim = R.style.Animation_Eui_Dialog_AlertTop;
                    break;
            }
        }
        getWindow().setWindowAnimations(anim);
        getWindow().setGravity(newGravity);
    }
}
