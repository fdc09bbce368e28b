package com.alvonix.news.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.AdConfig;

/**
 * The floating magic box that can be opened: it shows the box's "ready" image.
 */
public class ReadyMagicBox extends AppCompatImageView {
    private String image;

    public ReadyMagicBox(Context context) {
        super(context);
        setImageResource(R.drawable.magic_box_ready);
    }

    public void setData(AdConfig config) {
        String url = config == null ? null : config.getImage();
        if (TextUtils.equals(url, image)) {
            return;
        }
        image = url;
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.magic_box_ready);
        } else {
            Glide.with(getContext()).load(url).placeholder(R.drawable.magic_box_ready)
                    .error(R.drawable.magic_box_ready).into(this);
        }
    }
}
