/*
 * Supplies banner pages to a ViewPager and reuses view holders. Pages removed in destroyItem go
 * into a queue, and instantiateItem takes from that queue before inflating a new holder. Each
 * bound page loads its banner's background image through the shared LRU image loader at a cached
 * size of screen width by 126 dp, showing a default drawable while loading, on failure or on
 * cancel. Only a completed load makes the page clickable, sending the banner's jump URL to
 * NewsUtils.startWebActivity. Holders attached to the pager are tracked by position so callers can
 * fetch one through getViewHolder.
 */
package com.alvonix.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.newsflow.util.ScreenUtil;
import com.android.utility.uiframework.eui.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.task.Banner;
import com.alvonix.news.util.NewsUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Pager adapter for banners that recycles its view holders.
 */
public class BannerAdapter extends PagerAdapter {

    private List<Banner> banners;

    private Context context;

    private ImageSize imageSize;

    /**
     * FIFO pool of holders whose views are detached; a new holder is inflated only when this queue
     * is empty.
     */
    private final Queue<BannerViewHolder> recycledHolders = new LinkedList<>();

    /**
     * Position-to-holder map for pages currently added to the container; entries are put in
     * instantiateItem and removed in destroyItem.
     */
    private final SparseArray<BannerViewHolder> activeHolders = new 
	SparseArray<>();

    public BannerAdapter(Context context, List<Banner> banners) {
        this.banners = banners;
        this.context = context;
    }

    @Override
    public int getCount() {
        return banners != null ? banners.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null on an empty queue, which is the signal to inflate a fresh holder.
        BannerViewHolder holder = recycledHolders.poll();
        if (holder == null) {
            holder = onCreateViewHolder(container);
        }
        activeHolders.put(position, holder);
        // The holder, not the view, is returned as the page key; isViewFromObject matches it back
        // by comparing its itemView with the pager's view.
        container.addView(holder.itemView, null);
        onBindViewHolder(holder, position);

        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object 
	object) {
        BannerViewHolder holder = (BannerViewHolder) object;
        activeHolders.remove(position);
        container.removeView(holder.itemView);
        // The holder is pooled and then cleared, so a reused holder never shows the previous
        // banner's image or opens its jump URL before the new load completes.
        recycledHolders.offer(holder);
        onRecycleViewHolder(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((BannerViewHolder) object).itemView == view;
    }

    /**
     * Forces the pager to rebuild all pages on every data change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflating with a null parent means layout_* attributes on the item layout's root are not
        // turned into layout params here.
        return new BannerViewHolder(LayoutInflater.from(context).inflate
		(R.layout.banner_item, null));
    }

    public void onBindViewHolder(@NonNull final BannerViewHolder holder,final  
	int position) {
        String imgUrl = banners.get(position).getBack_url();
        final String jumpUrl = banners.get(position).getJump_url();
        // A null or empty image URL skips loading, so the page stays blank (a fresh view or one
        // cleared on recycle) and gets no click listener.
        if (!TextUtils.isEmpty(imgUrl)) {
        ImageLoaderManager.getInstance().getLruImageLoader()
                .displayImage(banners.get(position).getBack_url(),
                        holder.bannerImage, getImageSize(), new 
				ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View 
							view) {
                                holder.bannerImage.setImageResource
								(R.drawable.default_image);
                            }

                            @Override
                            public void onLoadingFailed(String s, View 
							view, FailReason failReason) {
                                holder.bannerImage.setImageResource
								(R.drawable.default_image);
                            }

                            @Override
                            public void onLoadingComplete(String s, View 
							view, Bitmap bitmap) {
                                holder.bannerImage.setImageBitmap(bitmap);
                                // The click listener is set only here, so banners whose load
                                // failed or was cancelled cannot be clicked.
                                holder.bannerImage.setOnClickListener(new 
								View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NewsUtils.startWebActivity
										(context,jumpUrl);
                                    }
                                });
                            }

                            @Override
                            public void onLoadingCancelled(String s, View 
							view) {
                                holder.bannerImage.setImageResource
								(R.drawable.default_image);
                            }
                        });
        }
    }

    public void onRecycleViewHolder(@NonNull BannerViewHolder holder) {
        holder.bannerImage.setImageDrawable(null);
        holder.bannerImage.setOnClickListener(null);
    }

    /**
     * Display metrics are read on every call, but the size is built only on the first call and
     * then reused. For example, a 1080 px wide screen gives 1080 by dp2px(126) for all later
     * banners.
     */
    public ImageSize getImageSize() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        if (imageSize == null) {
            int width = displayMetrics.widthPixels;
            int height = ScreenUtil.dp2px(context, 126);
            imageSize = new ImageSize(width, height);
        }
        return imageSize;
    }

    /**
     * Holds a page's root view and the banner image found inside it once at creation.
     */
    public static class BannerViewHolder {
        private View itemView;
        private ImageView bannerImage;

        public BannerViewHolder(@NonNull View itemView) {
            this.itemView = itemView;
            bannerImage = (ImageView) itemView.findViewById(R.id.banner_img);
        }
    }

    /**
     * Returns null when no page at that position is currently added to the pager.
     */
    public BannerViewHolder getViewHolder(int position) {
        return activeHolders.get(position);
    }

}
