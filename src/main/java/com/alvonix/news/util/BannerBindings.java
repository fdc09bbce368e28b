package com.alvonix.news.util;

import android.databinding.BindingAdapter;
import android.support.v4.view.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.view.BannerHolder;
import com.alvonix.news.view.MyBanner;

import java.util.List;

public class BannerBindings {

    /**
     * Auto-turning every BANNER_INTERVAL_MS runs only when canScroll is true and there is more
     * than one page. Otherwise turning is stopped.
     */
    @BindingAdapter({"count", "canScroll"})
    public static void show(ConvenientBanner<Banner> banner, int count, boolean canScroll) {
        if (canScroll) {
            if (count > 1) {
                banner.startTurning(Constants2.BANNER_INTERVAL_MS);
            } else {
                banner.stopTurning();
            }
        } else {
            banner.stopTurning();
        }
        // Looping and dots follow count alone, regardless of canScroll. With one page or none,
        // both are off.
        banner.setCanLoop(count > 1);
        banner.setPointViewVisible(count > 1);
    }

    /**
     * Every holder gets the same location. Dots are forced visible here, so whichever of this or
     * show() runs last decides dot visibility.
     */
    public static void setDataAndStyle(final ConvenientBanner<Banner> banner, final int
            location, List<Banner> bannerList) {
        banner.setPages(new CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder(location);
            }
        }, bannerList).setPageIndicator(new int[]{R.drawable
                .indicator, R.drawable
                .indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPointViewVisible(true);
    }

    /**
     * This reports the jump URL of each newly selected page under eventId.
     */
    public static void reportBannerShow(final ConvenientBanner<Banner> banner,
                                        final String eventId,
                                        final List<Banner> list) {
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This skips null lists and positions past the end of the list, so list.get never
                // goes out of range.
                if (list == null || position >= list.size()) {
                    return;
                }

                // A MyBanner reports only while isActive() is true. Any other banner reports on
                // every page selection.
                if (banner instanceof MyBanner) {
                    if (((MyBanner) banner).isActive()) {
                        EventReporter.getInstance().reportBanner(eventId, list.get(position)
                                .getJump_url());
                    }
                } else {
                    EventReporter.getInstance().reportBanner(eventId, list.get(position)
                            .getJump_url());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * This does what setDataAndStyle and reportBannerShow do together. Data binding calls it only
     * when all three attributes are set.
     */
    @BindingAdapter({"location", "eventId", "bannerList"})
    public static void initBanner(final ConvenientBanner<Banner> banner, final int
            location, final String eventId, final List<Banner> list) {
        banner.setPages(new CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder(location);
            }
        }, list).setPageIndicator(new int[]{R.drawable
                .indicator, R.drawable
                .indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPointViewVisible(true);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (list == null || position >= list.size()) {
                    return;
                }

                if (banner instanceof MyBanner) {
                    if (((MyBanner) banner).isActive()) {
                        EventReporter.getInstance().reportBanner(eventId, list.get(position)
                                .getJump_url());
                    }
                } else {
                    EventReporter.getInstance().reportBanner(eventId, list.get(position)
                            .getJump_url());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
