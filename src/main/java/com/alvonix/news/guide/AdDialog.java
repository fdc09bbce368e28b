package com.alvonix.news.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvonix.news.data.AdConfig;
import com.alvonix.news.util.NewsUtils;
import com.bumptech.glide.Glide;
import com.valvario.zhuanzhuan.news.R;

/**
 * The operation popup that the server gives for a tab: its image, which opens the popup's action
 * when tapped, and a close button.
 */
public class AdDialog extends Dialog implements View.OnClickListener {
    /**
     * True from show until the dialog's window detaches.
     */
    public static boolean isShowing = false;

    private final AdConfig config;

    public AdDialog(Context context, AdConfig config) {
        super(context, R.style.custom_dialog);
        this.config = config;
    }

    public static void show(Activity activity, AdConfig config) {
        AdDialog dialog = new AdDialog(activity, config);
        dialog.show();
        isShowing = true;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_dialog_layout);
        ImageView image = (ImageView) findViewById(R.id.ad_dialog_image);
        Glide.with(getContext()).load(config.getImage()).into(image);
        image.setOnClickListener(this);
        findViewById(R.id.ad_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_dialog_image) {
            NewsUtils.startWebActivity(getContext(), config.getAction());
        }
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
    }
}
