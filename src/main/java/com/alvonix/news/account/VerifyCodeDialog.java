/*
 * Shows a picture verification-code dialog. The static show method builds the dialog, displays it,
 * then clears the window background and narrows the window to the screen width minus a small
 * margin on each side. On creation the dialog inflates its layout and wires the close image to
 * hide the keyboard and dismiss. It also asks AccountManager for a picture-code bitmap, which
 * fills the code image when the response arrives. Each start of the dialog puts the soft keyboard
 * on the code field.
 */
package com.alvonix.news.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.util.KeyboardUtil;

public class VerifyCodeDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "VerifyCodeDialog";

    private EditText verifyCodeEdit;
    private ImageView verifyCodeImage;
    private TextView submitText;
    private ImageView closeImage;


    public VerifyCodeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Window settings are applied after dialog.show(), by which point onCreate has run and the
     * content is set. The width is the display width minus margin_small on both sides: with a 1080
     * px display and a 24 px margin the dialog is 1032 px wide.
     */
    public static final void show(Context context) {
        VerifyCodeDialog dialog = new VerifyCodeDialog(context);
        Window window = dialog.getWindow();
        dialog.show();
        // The transparent window background lets only the inflated layout's own drawing show
        // around the content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager manager = window.getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        int padding = (int) context.getResources().getDimension(R.dimen.margin_small);
        params.width = display.getWidth() - padding * 2;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_verify_code);

        closeImage = (ImageView) findViewById(R.id.image_close);
        verifyCodeImage = (ImageView) findViewById(R.id.image_verify_code);
        verifyCodeEdit = (EditText) findViewById(R.id.edit_text_verify_code);
        submitText = (TextView) findViewById(R.id.text_submit_verify_code);

        submitText.setOnClickListener(this);
        // The listener returns true for any touch event, so the first event (typically the press,
        // not a full click) hides the keyboard and dismisses the dialog.
        closeImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideSoftInput(verifyCodeEdit);
                dismiss();
                return true;
            }
        });
        // The request is made once per onCreate, and the image view stays empty until the listener
        // receives a bitmap.
        AccountManager.getInstance().requestPicCode(new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                Log.d(TAG, "onResponse: ");
                verifyCodeImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the keyboard comes up each time the dialog becomes visible.
        KeyboardUtil.showSoftInput(verifyCodeEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
