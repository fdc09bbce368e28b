/*
 * Shows a dialog where the user edits a message and shares it, with a link built from two user
 * ids, through one of two ShareManager calls. The static show method creates the dialog, stores
 * the activity and both ids on it, then shows it and sizes its window. onCreate binds the views,
 * and the click handlers read the stored fields, so show must fill them before any click.
 */
package com.alvonix.news.divider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.share.ShareManager;
import com.alvonix.news.util.KeyboardUtil;

public class AwakenDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "AwakenDialog";

    private ImageView closeButton;
    private EditText awakenEditText;
    private View weixinShareView;
    private View qqShareView;

    private Activity activity;
    private String masterUid;
    private String apprenticeUid;

    private static final String SHARE_ICON_URL = "http://picture.news.example/news-picture/share/ic_launcher_feed.png";

    public AwakenDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    /**
     * The fields are assigned right after construction because only the click handlers read them.
     * Window attributes are changed after dialog.show(), and the width becomes the screen width
     * minus the small margin on each side: a 1080-pixel display with a 24-pixel margin gives 1032.
     */
    public final static void show(Activity activity,String masterUid, String apprenticeUid) {
        AwakenDialog dialog = new AwakenDialog(activity);
        dialog.activity = activity;
        dialog.masterUid=masterUid;
        dialog.apprenticeUid=apprenticeUid;

        Window window = dialog.getWindow();
        dialog.show();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display d = window.getWindowManager().getDefaultDisplay();//为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        int padding = (int) activity.getResources().getDimension(R.dimen.margin_small);
        p.width = d.getWidth() - padding * 2;
        window.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_awaken);
        closeButton = (ImageView) findViewById(R.id.image_close);
        awakenEditText= (EditText) findViewById(R.id.edit_awaken_text);
        weixinShareView= findViewById(R.id.awaken_share_weixin);
        qqShareView= findViewById(R.id.awaken_share_qq);

        weixinShareView.setOnClickListener(this);
        qqShareView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Puts the cursor after any text the layout already placed in the field, so typing appends
        // to it.
        awakenEditText.setSelection(awakenEditText.length());
        // A view keeps a single click listener, so this one replaces the dialog set just above:
        // tapping close hides the keyboard and dismisses through here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(awakenEditText);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both share branches send the current text of the edit field and the link from
        // buildAwakenUrl, then dismiss right after handing off to ShareManager. Only shareToQQ
        // also receives the icon URL.
        switch (v.getId()){
            case R.id.image_close:
                hideKeyborad();
                this.dismiss();
                break;
            case R.id.awaken_share_weixin:
                ShareManager.getInstance().sendWeChat(activity, awakenEditText.getText().toString(),buildAwakenUrl(), null, null);
                this.dismiss();
                break;
            case R.id.awaken_share_qq:
                ShareManager.getInstance().shareToQQ(activity, awakenEditText.getText().toString(),buildAwakenUrl(),SHARE_ICON_URL);
                this.dismiss();
                break;
        }
    }

    private String buildAwakenUrl(){
        // Appends the path and both ids as query parameters to the help base URL from ApiConfig,
        // with no encoding. A null id becomes the text null through string concatenation.
        return ApiConfig.getInstance().getHELP_URL()+"/apprentice/awake?master_uid="+masterUid+"&apprentice_uid="+apprenticeUid;
    }

    public void hideKeyborad() {
        KeyboardUtil.hideSoftInput(awakenEditText);
    }

    public void showKeyboard() {
        // The field stays null until onCreate runs, so this guard skips the call when the dialog
        // was never shown.
        if (awakenEditText != null) {
            KeyboardUtil.showSoftInput(awakenEditText);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
