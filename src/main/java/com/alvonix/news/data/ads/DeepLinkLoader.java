/*
 * Ad loader for RewardAdItem ads with no network loading: loadAd and fillAd do nothing, getAd
 * answers at once, and popView renders the item's image with a button that opens its deep link.
 */
package com.alvonix.news.data.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.newsflow.util.LogUtil;
import com.bumptech.glide.Glide;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.ads2.RewardAdItem;
import com.alvonix.news.util.NewsUtils;

import java.lang.ref.WeakReference;

class DeepLinkLoader extends BaseAdLoader<RewardAdItem> {

    public static final String AD_TYPE = "deepLinkAd";


    DeepLinkLoader(Context context) {
        super(AD_TYPE);
        LogUtil.d.alwaysPrint(AD_TYPE, AD_TYPE + " init");
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void fillAd() {

    }

    @Override
    public void popView(RewardAdItem rewardAdItem, ViewGroup ad) {
        // The container is emptied first, so a null item leaves it blank.
        ad.removeAllViews();
        if (rewardAdItem == null) return;
        LayoutInflater inflater = LayoutInflater.from(ad.getContext());
        // Attaching to ad means the layout's views are then found within the container itself.
        View deepLinkView = inflater.inflate(R.layout.reward_dialog_dplink_ad_layout, ad, true);
        ImageView adImage = deepLinkView.findViewById(R.id.ad_image);
        Button clickButton = deepLinkView.findViewById(R.id.ad_click_button);
        String deepLink = rewardAdItem.getDeepLink();
        clickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the link through the app's web activity, then reports the click only if
                // the requester is still reachable through the weak reference.
                NewsUtils.startWebActivity(v.getContext(), deepLink);
                if (callbackRef != null && callbackRef.get() != null)
                    callbackRef.get().onAdClick();
            }
        });

        Glide.with(ad.getContext())
                .load(rewardAdItem.getImageUrl())
                .into(adImage);
    }

    @Override
    public void getAd(AdCallback<RewardAdItem> callback) {
        // Replaces the queue logic: no callback is parked, and every call receives a newly
        // constructed RewardAdItem.
        this.callbackRef = new WeakReference<>(callback);
        callback.onAdObtain(new RewardAdItem());
    }
}
