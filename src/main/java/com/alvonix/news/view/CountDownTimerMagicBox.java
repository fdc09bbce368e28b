package com.alvonix.news.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.AdConfig;

/**
 * The floating magic box while it counts down: the box's countdown image with the time left
 * (mm:ss) written over it.
 */
public class CountDownTimerMagicBox extends AppCompatTextView {
    private String image;

    public CountDownTimerMagicBox(Context context) {
        super(context);
        setBackgroundResource(R.drawable.magic_box_countdown);
    }

    public void setData(AdConfig config) {
        if (config == null) {
            return;
        }
        setText(config.getCount_down_timer());
        String url = config.getImage();
        if (TextUtils.equals(url, image)) {
            return;
        }
        image = url;
        if (TextUtils.isEmpty(url)) {
            setBackgroundResource(R.drawable.magic_box_countdown);
            return;
        }
        Glide.with(getContext()).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                setBackgroundResource(R.drawable.magic_box_countdown);
            }
        });
    }
}
