/*
 * Dialog prompting the user to enable notifications. The static show() builds it for an activity,
 * makes that activity its owner and shows it. It then makes the window transparent, centered, and
 * as wide as the display minus a margin on each side. onCreate runs during that first show(). It
 * inflates the layout, plays an animated GIF and wires the buttons. Submit passes the owner
 * activity to NotificationUtils.setNotifyRight and dismisses, and close dismisses. The static
 * isShowing flag is shared by all instances, set by show() and cleared when the window detaches.
 */
package com.alvonix.news.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvario.zhuanzhuan.news.R;

public class NotificationDialog extends Dialog {
    private static final String TAG = "NotificationDialog";
    public static boolean isShowing = false;
    private ImageView closeButton;
    private TextView submitButton;
    private Context context;

    public NotificationDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.context = context;
    }

    public static final void show(final Activity activity) {
        NotificationDialog dialog = new NotificationDialog(activity);
        // The submit handler reads this owner, so a dialog not created through show() has none.
        dialog.setOwnerActivity(activity);
        Window window = dialog.getWindow();
        dialog.show();
        isShowing = true;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        int margin = (int) activity.getResources().getDimension(R.dimen.notification_dialog_margin);
        // Example: a 1080-pixel display with a 40-pixel margin gives a width of 1000 pixels.
        lp.width = display.getWidth() - margin * 2;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_notification);
        closeButton = (ImageView) findViewById(R.id.image_close);
        submitButton = (TextView) findViewById(R.id.text_submit_btn);

        ImageView notifyImage = (ImageView) findViewById(R.id.image_notify);
        Glide.with(context).asGif().load(Integer.valueOf(R.drawable.push)).fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(notifyImage);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationUtils.setNotifyRight(getOwnerActivity());
                dismiss();
            }
        });

        // Dismisses on the first touch event of any kind and consumes it, so no full click is
        // needed.
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NotificationDialog.this.dismiss();
                return true;
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
    }
}
