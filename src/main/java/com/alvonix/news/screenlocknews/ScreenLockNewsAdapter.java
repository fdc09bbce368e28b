/*
 * Binds a list of News items into rows for a screen-lock news feed, picking one of several row
 * layouts from each item's layoutType. newView inflates a layout and attaches a ViewHolder plus
 * the type as view tags. getView reuses a recycled row only when its type tag matches, then fills
 * in title, source, time, images and text colors. Images are displayed only when the image
 * loader's disk cache already holds the URL, at sizes derived once from the content width measured
 * in the constructor. Type 5 rows are a refresh hint whose text reports how long ago the item's
 * category was last refreshed.
 */
package com.alvonix.news.screenlocknews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.LogUtil;
import com.android.newsflow.util.ScreenUtil;
import com.android.newsflow.util.TimeUtils;
import com.android.utility.uiframework.eui.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valvario.zhuanzhuan.news.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScreenLockNewsAdapter extends BaseAdapter {

    /**
     * Log tag used when an image load reports failure.
     */
    public static final String TAG = ScreenLockNewsAdapter.class.getName();

    /**
     * Used for inflation, dp conversion and resource lookups; the constructor also casts it to
     * Activity, so it must be one.
     */
    private Context context;

    /**
     * The caller's list is stored as given; a null or empty list makes getCount return 0 and
     * getView produce a bare text-only row.
     */
    private List<News> newsList;

    /**
     * These fields hold resource ids, not color values; updateResource assigns them and getView
     * resolves the color ones through getResources().getColor at bind time.
     */
    private int itemBackgroundColor;
    private int normalTitleColor;
    private int normalSourceColor;
    private int defaultBackgroundColor;
    private int browsedTitleColor;
    private int browsedDetailColor;
    private int dividerColor;
    private int bgStyleDrawable;
    private int refreshHintColor;
    private int refreshClickHintColor;
    private int refreshHintBackground;
    private int refreshHintDrawable;

    /**
     * Screen width in pixels minus 32dp, set once in the constructor; every cached ImageSize is
     * derived from it.
     */
    private int contentWidth;

    @SuppressWarnings("unused")
    private List<String> loadedUrls = new ArrayList<>();

    /**
     * Cached by getImageSize on first request for layout type 3 and reused for every later row.
     */
    private ImageSize threeImageSize;

    /**
     * Cached by getImageSize on first request for layout type 2.
     */
    private ImageSize twoImageSize;

    /**
     * Cached by getImageSize on first request for layout type 1.
     */
    private ImageSize oneImageSize;

    /**
     * Age thresholds for bindRefreshFlags; under 480,000 ms (8 minutes) the hint says the feed was
     * just refreshed. hourMillis and dayMillis are computed in long because minuteMillis is long;
     * dayMillis is 86,400,000.
     */
    private final long justRefreshThresholdMillis = 8 * 60 * 1000;
    private final long minuteMillis = 60 * 1000;
    private final long hourMillis = 60 * minuteMillis;
    private final long dayMillis = 24 * hourMillis;

    /**
     * Row view cache built by newView; each layout fills only the views it contains, so fields
     * belonging to other layouts stay null.
     */
    public static class ViewHolder {
        TextView title;
        LinearLayout imageLayout;
        LinearLayout bottomLayout;
        TextView sourceText;
        TextView updateTime;
        ImageView rightImage;
        RelativeLayout rightImageTextLayout;
        RelativeLayout videoLayout;
        ImageView leftImage;
        ImageView middleImage;
        View divider;

        // for refresh
        TextView refreshClickHint;
        ImageView refreshImage;
    }

    /**
     * Resource ids are assigned first, then the usable width is measured. For example, a 1080px
     * screen at density 3 gives 1080 − 96 = 984 for contentWidth.
     */
    public ScreenLockNewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;

        updateResource();

        int margin = ScreenUtil.dp2px(context, 32);
        // Throws ClassCastException if the adapter is built with a non-Activity context.
        Activity activity = (Activity) context;
        int width = ScreenUtil.getScreenWidth(activity);
        contentWidth = width - margin;
    }

    @Override
    public int getCount() {
        // Null and empty lists both count as zero rows.
        if (null == newsList || newsList.size() <= 0) {
            return 0;
        }
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise the position is passed straight to List.get.
        if (null == newsList || newsList.size() <= 0) {
            return null;
        }
        return newsList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // For an empty list type 0 is reported, though getView then builds the type 4 layout.
        if (null == newsList || newsList.size() <= 0) {
            return 0;
        }
        // The item's own layoutType is the view type, so BaseAdapter requires it to lie between 0
        // and getViewTypeCount() − 1, that is 0 to 9.
        return newsList.get(position).layoutType;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its position rather than the News item
        // when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Reserves ten recycling pools, one per possible layoutType value.
        return 10;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no data a single text-only row is inflated and returned without binding anything; a
        // recycled view is returned unchanged.
        if (null == newsList || newsList.size() <= 0) {
            if (convertView == null) {
                convertView = newView(parent, 4);
            }
            return convertView;
        }

        final int layoutType = getItemViewType(position);
        News news = newsList.get(position);
        // Marks an item as exposed the first time a titled item is bound, moving exposeStatus from
        // 0 to 1; other values are left as they are.
        if (null != news && news.title != null && news.exposeStatus == 0) {
            news.exposeStatus = 1;
        }

        ViewHolder viewHolder;
        // A recycled row is reused only if the type tag newView stored matches; otherwise its view
        // hierarchy would lack this type's views. Every view from newView carries that Integer
        // tag, so the cast and unboxing hold for rows this adapter created.
        if (convertView == null || layoutType != ((Integer) convertView.getTag(R.id.home_info_item_type)).intValue()) {
            convertView = newView(parent, layoutType);
        }
        viewHolder = (ViewHolder) convertView.getTag(R.id.home_info_holder);

        // The type 1 load callback reaches the holder only through this weak reference, so a
        // pending load does not keep the holder reachable, and the callback skips its work if the
        // holder has been collected.
        final WeakReference<ViewHolder> finalViewHolderRef = new WeakReference<>(viewHolder);
        // Three-image row: image indices 0, 1 and 2 map to the left, middle and right ImageViews.
        if (layoutType == 3) {
            viewHolder.title.setText(Html.fromHtml(news.title));
            // Indices beyond 2 hit the default case and are ignored.
            for (int i = 0; i < news.imageList.size(); i++ ){
                switch(i) {
                    case 0:
                        if (viewHolder.leftImage != null) {
                            // Cleared first so a recycled row does not keep the previous item's
                            // bitmap. displayImage is called only when the URL is already in the
                            // disk cache, so uncached images stay blank.
                            viewHolder.leftImage.setImageBitmap(null);
                            if (!TextUtils.isEmpty(news.imageList.get(0))) {
                                if (isExistImageInDisk(news.imageList.get(0))) {
                                    ImageLoaderManager.getInstance().getLruImageLoader().displayImage(news.imageList.get(0), viewHolder.leftImage, getImageSize(layoutType),
                                            new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String s, View view) {
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    LogUtil.w.alwaysPrint(TAG, "onLoadingFailed:" + imageUri);
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                                }

                                                @Override
                                                public void onLoadingCancelled(String s, View view) {
                                                }
                                            });
                                }
                            }
                            // Restores full opacity on the reused ImageView.
                            viewHolder.leftImage.setImageAlpha(0xFF);
                        }
                        break;

                    case 1:
                        if (viewHolder.middleImage != null) {
                            viewHolder.middleImage.setImageBitmap(null);
                            if (!TextUtils.isEmpty(news.imageList.get(1))) {
                                if (isExistImageInDisk(news.imageList.get(1))) {
                                    ImageLoaderManager.getInstance().getLruImageLoader().displayImage(news.imageList.get(1), viewHolder.middleImage, getImageSize(layoutType),
                                            new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String s, View view) {
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    LogUtil.w.alwaysPrint(TAG, "onLoadingFailed:" + imageUri);
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                                }

                                                @Override
                                                public void onLoadingCancelled(String s, View view) {
                                                }
                                            });
                                }
                            }
                            viewHolder.middleImage.setImageAlpha(0xFF);
                        }
                        break;

                    case 2:
                        if (viewHolder.rightImage != null) {
                            viewHolder.rightImage.setImageBitmap(null);
                            if (!TextUtils.isEmpty(news.imageList.get(2))) {
                                if (isExistImageInDisk(news.imageList.get(2))) {
                                    ImageLoaderManager.getInstance().getLruImageLoader().displayImage(news.imageList.get(2), viewHolder.rightImage, getImageSize(layoutType),
                                            new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String s, View view) {
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    LogUtil.w.alwaysPrint(TAG, "onLoadingFailed:" + imageUri);
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                                }

                                                @Override
                                                public void onLoadingCancelled(String s, View view) {
                                                }
                                            });
                                }
                            }
                            viewHolder.rightImage.setImageAlpha(0xFF);
                        }
                        break;

                    default:
                        break;
                }
            }
            viewHolder.sourceText.setText(news.source);

            // A createTime of 0 hides the time view; otherwise TimeUtils formats the timestamp for
            // display.
            if (news.createTime == 0) {
                viewHolder.updateTime.setVisibility(View.GONE);
            } else {
                viewHolder.updateTime.setText(TimeUtils.Time(news.createTime, context));
            }

        } else if (layoutType == 2) {
            // Placeholder item: title and source become fixed-size blocks (230×16dp and 116×16dp),
            // with the source 12dp below the title and the title filled with the default
            // background color.
            if (news.defaultInfo) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(context, 230), ScreenUtil.dp2px(context, 16));
                viewHolder.title.setLayoutParams(params);
                viewHolder.title.setBackgroundResource(defaultBackgroundColor);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(context, 116), ScreenUtil.dp2px(context, 16));
                params1.addRule(RelativeLayout.BELOW, R.id.right_news_title);
                params1.topMargin = ScreenUtil.dp2px(context, 12);
                viewHolder.sourceText.setLayoutParams(params1);
            } else {

                // The video overlay is shown only for video items and hidden otherwise, because a
                // recycled row may still show it.
                if (news.videoHomeStream) {
                    viewHolder.videoLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.videoLayout.setVisibility(View.GONE);
                }

                // Layout params are rebuilt with wrap_content and the backgrounds are made
                // transparent, undoing the placeholder sizing a recycled row may still carry.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                viewHolder.title.setLayoutParams(params);
                viewHolder.title.setBackgroundColor(Color.TRANSPARENT);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.addRule(RelativeLayout.BELOW, R.id.right_news_title);
                params1.topMargin = ScreenUtil.dp2px(context, 12);
                viewHolder.sourceText.setLayoutParams(params1);
                viewHolder.sourceText.setBackgroundColor(Color.TRANSPARENT);

                // Single right-hand thumbnail, taken from the first image URL and sized by the
                // type 2 ImageSize.
                if (viewHolder.rightImage != null) {
                    viewHolder.rightImage.setImageBitmap(null);
                    if (!TextUtils.isEmpty(news.imageList.get(0))) {
                        if (isExistImageInDisk(news.imageList.get(0))) {
                            ImageLoaderManager.getInstance().getLruImageLoader().displayImage(news.imageList.get(0), viewHolder.rightImage, getImageSize(layoutType), new
                                    ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            LogUtil.w.alwaysPrint(TAG, "onLoadingFailed:" + imageUri);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {
                                        }
                                    });
                        }
                    }
                    viewHolder.rightImage.setImageAlpha(0xFF);
                }

                viewHolder.title.setText(Html.fromHtml(news.title));

                if (news.createTime == 0) {
                    viewHolder.updateTime.setVisibility(View.GONE);
                } else {
                    viewHolder.updateTime.setText(TimeUtils.Time(news.createTime, context));
                }

                viewHolder.sourceText.setText(news.source);
            }

        } else if (layoutType == 1) {
            // Single large-image row: title, source, time and one wide image in middleImage.
            if (news.videoHomeStream) {
                viewHolder.videoLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.videoLayout.setVisibility(View.GONE);
            }
            viewHolder.title.setText(Html.fromHtml(news.title));
            viewHolder.sourceText.setText(news.source);

            if (news.createTime == 0) {
                viewHolder.updateTime.setVisibility(View.GONE);
            } else {
                viewHolder.updateTime.setText(TimeUtils.Time(news.createTime, context));
            }
            if (viewHolder.middleImage != null) {
                viewHolder.middleImage.setImageBitmap(null);
                if (!TextUtils.isEmpty(news.imageList.get(0))) {
                    if (isExistImageInDisk(news.imageList.get(0))) {
                        // Captured for the load callback; with contentWidth 984 it is 984 × 551.
                        final ImageSize imageSize = getImageSize(1);
                        ImageLoaderManager.getInstance().getLruImageLoader().displayImage(news.imageList.get(0), viewHolder.middleImage, getImageSize(layoutType), new
                                ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        LogUtil.w.alwaysPrint(TAG, "onLoadingFailed:" + imageUri);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        // Runs when the load finishes. It reads the holder through
                                        // the weak reference and adjusts only the height rules,
                                        // not the bitmap.
                                        final ViewHolder viewHolder = finalViewHolderRef.get();
                                        if (viewHolder != null) {
                                            ViewGroup.LayoutParams lp = viewHolder.middleImage.getLayoutParams();
                                            // For non-video items the height wraps the bitmap
                                            // while keeping its aspect ratio, capped at three
                                            // times the width, for example 2952px when the width
                                            // is 984.
                                            if (!news.videoHomeStream) {
                                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                viewHolder.middleImage.setLayoutParams(lp);
                                                viewHolder.middleImage.setAdjustViewBounds(true);
                                                viewHolder.middleImage.setMaxHeight(imageSize.getWidth() * 3);
                                            } else {
                                                // For video items the height is fixed to the
                                                // computed size, for example 551px, and the bitmap
                                                // is stretched with FIT_XY to fill it.
                                                lp.height = imageSize.getHeight();
                                                viewHolder.middleImage.setLayoutParams(lp);
                                                viewHolder.middleImage.setAdjustViewBounds(false);
                                                viewHolder.middleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                    }
                                });
                    }
                }
                viewHolder.middleImage.setImageAlpha(0xFF);
            }

        } else if (layoutType == 4) {
            // Text-only row: binds title, source and time, with no images.
            viewHolder.title.setText(Html.fromHtml(news.title));
            viewHolder.sourceText.setText(news.source);
            if (news.createTime == 0) {
                viewHolder.updateTime.setVisibility(View.GONE);
            } else {
                viewHolder.updateTime.setText(TimeUtils.Time(news.createTime, context));
            }

        } else if (layoutType == 5) {
            // Refresh-hint row: the text is set from the category's last refresh time, then the
            // hint colors, icon and background are applied from the resource ids.
            bindRefreshFlags(viewHolder, news.category);

            viewHolder.title.setTextColor(context.getResources().getColor(refreshHintColor));
            viewHolder.refreshClickHint.setTextColor(context.getResources().getColor(refreshClickHintColor));
            viewHolder.refreshImage.setImageDrawable(context.getResources().getDrawable(refreshHintDrawable));
            convertView.setBackgroundResource(refreshHintBackground);
        }

        // Runs after the per-type binding, so advertisements show the advertisement label in place
        // of the source name set above.
        if (news.isAdvertisement) {
            viewHolder.sourceText.setText(com.android.newsflowcore.R.string.tag_advertisement);
        }

        // Runs after the per-type binding. Wherever the layout has a divider, the divider is
        // hidden and the row background becomes itemBackgroundColor, replacing any background set
        // earlier.
        if (viewHolder.divider != null) {
            viewHolder.divider.setVisibility(View.GONE);
            convertView.setBackgroundResource(itemBackgroundColor);
        }

        // Read-state colors apply to every row type except 5, 6 and 8. browsedStatus 0 gives
        // normal colors and 1 gives dimmed ones; any other value leaves the colors of the recycled
        // row.
        if (news.layoutType != 5 && news.layoutType != 6 && news.layoutType != 8) {
            if (news.browsedStatus == 0){
                viewHolder.title.setTextColor(context.getResources().getColor(normalTitleColor));
                viewHolder.sourceText.setTextColor(context.getResources().getColor(normalSourceColor));
                viewHolder.updateTime.setTextColor(context.getResources().getColor(normalSourceColor));
            }else if(news.browsedStatus == 1){
                viewHolder.title.setTextColor(context.getResources().getColor(browsedTitleColor));
                viewHolder.sourceText.setTextColor(context.getResources().getColor(browsedDetailColor));
                viewHolder.updateTime.setTextColor(context.getResources().getColor(browsedDetailColor));
            }
        }
        return convertView;
    }

    /**
     * Inflates the layout for a type without attaching it to the parent, and finds that layout's
     * views into a fresh ViewHolder. Both the holder and the type are stored as tags so getView
     * can decide whether to reuse the row.
     */
    public View newView(ViewGroup parent, int layoutType) {
        final ViewHolder viewHolder = new ViewHolder();

        View convertView = null;

        if (layoutType == 3) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_image_list_layout, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tile_images_title);
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.tile_bottom_layout);
            viewHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.tile_images_layout);
            viewHolder.sourceText = (TextView) convertView.findViewById(R.id.source_text);
            viewHolder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
            viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.right_image);
            viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
            viewHolder.middleImage = (ImageView) convertView.findViewById(R.id.middle_image);
            viewHolder.divider = convertView.findViewById(R.id.divider);

        } else if (layoutType == 2) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_right_images_layout, parent, false);

            viewHolder.title = (TextView) convertView.findViewById(R.id.right_news_title);
            viewHolder.sourceText = (TextView) convertView.findViewById(R.id.source_text);
            viewHolder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
            viewHolder.rightImageTextLayout = (RelativeLayout) convertView.findViewById(R.id.right_image_text_layout);
            viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.right_news_image);
            viewHolder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.right_video_layout);
            viewHolder.divider = convertView.findViewById(R.id.divider);

        } else if (layoutType == 6) {
            // Type 6 inflates its layout but fills no holder fields, so every ViewHolder field
            // stays null for these rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.news_default_video_layout, parent, false);

        } else if (layoutType == 1) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_single_image_layout, parent, false);

            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.single_bottom_layout);
            viewHolder.middleImage = (ImageView) convertView.findViewById(R.id.big_image);
            viewHolder.sourceText = (TextView) convertView.findViewById(R.id.source_text);
            viewHolder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
            viewHolder.title = (TextView) convertView.findViewById(R.id.single_title);
            viewHolder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.single_video_layout);
            viewHolder.divider = convertView.findViewById(R.id.divider);

        } else if (layoutType == 4) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_only_text_layout, parent, false);
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.single_bottom_layout);
            viewHolder.title = (TextView) convertView.findViewById(R.id.only_text);
            viewHolder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
            viewHolder.sourceText = (TextView) convertView.findViewById(R.id.source_text);
            viewHolder.divider = convertView.findViewById(R.id.divider);

        } else if (layoutType == 5) {
            // The refresh layout maps its hint text into title, so the shared title handling in
            // getView reaches it as well.
            convertView = LayoutInflater.from(context).inflate(R.layout.news_home_stream_refresh_layout, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.refresh_text_hint);
            viewHolder.refreshClickHint = (TextView) convertView.findViewById(R.id.refresh_text_click_hint);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            viewHolder.refreshImage = (ImageView) convertView.findViewById(R.id.refresh_img);

        } else {
            // Any type not handled above, including 0, falls back to the same text-only layout as
            // type 4.
            convertView = LayoutInflater.from(context).inflate(R.layout.news_only_text_layout, parent, false);
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.single_bottom_layout);
            viewHolder.title = (TextView) convertView.findViewById(R.id.only_text);
            viewHolder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
            viewHolder.sourceText = (TextView) convertView.findViewById(R.id.source_text);
            viewHolder.divider = convertView.findViewById(R.id.divider);
        }

        if (convertView != null) {
            // Both tags are read back in getView: the holder for binding and the Integer type for
            // the reuse check.
            convertView.setTag(R.id.home_info_holder, viewHolder);
            convertView.setTag(R.id.home_info_item_type, Integer.valueOf(layoutType));
        }
        return convertView;
    }

    public boolean isExistImageInDisk(String url) {
        // True when the loader's disk cache returns an entry for the URL; getView uses this to
        // show only images that are already cached.
        return ImageLoaderManager.getInstance().getLruImageLoader().getDiskCache().get(url) != null;
    }

    /**
     * Computes the decode size for a row type once and then returns the cached value. Types other
     * than 1, 2 and 3 get null.
     */
    private ImageSize getImageSize(int layoutType) {
        ImageSize size = null;
        if (layoutType == 3) {
            if (threeImageSize == null) {
                int totalMargin = ScreenUtil.dp2px(context, 8);
                // An 8dp total gap is split across three images, then height is width × 3/4. With
                // contentWidth 984 at density 3: (984 − 24) / 3 = 320 wide and 240 high.
                int singleWidth = (contentWidth - totalMargin) / 3;
                int singleHeight = singleWidth * 3 / 4;
                threeImageSize = new ImageSize(singleWidth, singleHeight);
            }
            size = threeImageSize;


        } else if (layoutType == 2) {
            if (twoImageSize == null) {
                // Width is 24% of the content width, truncated: 984 × 0.24 = 236.16 gives 236, and
                // height 236 × 3 / 4 = 177.
                int singleWidth = (int) (contentWidth * 0.24);
                int singleHeight = singleWidth * 3 / 4;
                twoImageSize = new ImageSize(singleWidth, singleHeight);
            }
            size = twoImageSize;


        } else if (layoutType == 1) {
            if (oneImageSize == null) {
                // Full content width with height at 56% of it: 984 × 0.56 = 551.04 gives 551.
                oneImageSize = new ImageSize(contentWidth,
                        (int) (contentWidth * 0.56));
            }

            size = oneImageSize;
        }
        return size;
    }

    public void updateResource(){
        // Assigns resource ids only; the colors and drawables are resolved in getView each time a
        // row is bound.
        itemBackgroundColor = R.color.screen_lock_item_bg;
        normalTitleColor = R.color.screen_lock_item_title_text;
        normalSourceColor = R.color.screen_lock_item_resource_text;
        defaultBackgroundColor = R.color.news_flow_content_default_background_color;
        browsedTitleColor = R.color.news_flow_title_pressed_color;
        browsedDetailColor = R.color.news_flow_content_detail_color;
        dividerColor = R.color.news_flow_content_divider_color;
        bgStyleDrawable = R.drawable.news_bg_style;
        refreshHintBackground = R.color.news_flow_refresh_hint_bg;
        refreshHintColor = R.color.news_flow_refresh_hint_color;
        refreshClickHintColor = R.color.news_flow_refresh_click_hint_color;
        refreshHintDrawable = R.drawable.news_hint_refresh;
    }

    /**
     * Sets the refresh-hint text from the age of the category's last refresh, using the largest
     * unit that fits and dropping fractions. A diff of 25.9 minutes shows 25 minutes, 3.5 hours
     * shows 3 hours, and 50 hours shows 2 days.
     */
    private void bindRefreshFlags(ViewHolder viewHolder, String category) {
        long lastRefreshTime = BrowserSetting.getInstance().getHomeStreamRefreshTime(category);
        long diff = System.currentTimeMillis() - lastRefreshTime;
        // A negative diff, when the stored time is later than the clock, also falls here and shows
        // the just-refreshed text.
        if (diff < justRefreshThresholdMillis) {
            viewHolder.title.setText(R.string.home_stream_just_refresh_flags_text);
        } else if (diff < hourMillis) {
            int minutes = (int) (diff / minuteMillis);
            String text = context.getString(R.string.home_stream_refresh_flags_text, minutes,
                    context.getString(R.string.home_stream_refresh_flags_text_minute));
            viewHolder.title.setText(text);
        } else if (diff < dayMillis) {
            int hours = (int) (diff / hourMillis);
            String text = context.getString(R.string.home_stream_refresh_flags_text, hours,
                    context.getString(R.string.home_stream_refresh_flags_text_hours));
            viewHolder.title.setText(text);
        } else {
            // A stored time of 0 would yield the number of days since the epoch.
            int days = (int) (diff / dayMillis);
            String text = context.getString(R.string.home_stream_refresh_flags_text, days,
                    context.getString(R.string.home_stream_refresh_flags_text_day));
            viewHolder.title.setText(text);
        }
        // The click prompt is set the same way for every age.
        viewHolder.refreshClickHint.setText(R.string.home_stream_refresh_flags_click_to_refresh);
    }

}
