package com.alvonix.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.util.NewsUtils;

/**
 * One banner page: the banner's image, and a tap opens its jump URL. location tells the page that
 * shows the banner (1 task centre, 2 income, 3 invitation).
 */
public class BannerHolder implements Holder<Banner> {
    private final int location;
    private ImageView imageView;

    public BannerHolder(int location) {
        this.location = location;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        imageView = (ImageView) view.findViewById(R.id.banner_img);
        return view;
    }

    @Override
    public void UpdateUI(final Context context, int position, final Banner banner) {
        if (TextUtils.isEmpty(banner.getBack_url())) {
            imageView.setImageResource(R.drawable.default_image);
        } else {
            Glide.with(context).load(banner.getBack_url()).placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(banner.getJump_url())) {
                    NewsUtils.startWebActivity(context, banner.getJump_url());
                }
            }
        });
    }
}
