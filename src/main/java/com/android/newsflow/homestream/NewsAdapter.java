package com.android.newsflow.homestream;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.newsflow.WebJsBridge;
import com.android.newsflow.feedback.FeedbackEvent;
import com.android.newsflow.feedback.FeedbackManager;
import com.android.newsflow.guessthemarket.GuessTheMarketRefreshUIEvent;
import com.android.newsflow.guessthemarket.LoadErrorHideGuessTheMarket;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.report.Reporter;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.setting.RequestPreferences;
import com.android.newsflow.topic.TopicPKHomeViewPagerAdapter;
import com.android.newsflow.topic.TopicPKPopupWindow;
import com.android.newsflow.util.TimeUtils;
import com.android.newsflowcore.R;
import com.android.utility.uiframework.eui.ImageLoaderManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvonix.topicpk.model.HomeTopicData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rows of a news list, one layout per News.layoutType: 1 big image, 2 right image (also the
 * placeholder), 3 three images, 4 text only, 5 "refreshed here" marker, 6 video, 8 the
 * guess-the-market page, 9 an express ad. Each row view carries its ViewHolder under
 * R.id.home_info_holder and its type under R.id.home_info_item_type.
 *
 * A row counts as exposed the first time it is drawn while the list is selected; its feedback
 * object and ad exposure URLs are then reported, or kept until reportDelayedFeedback while the
 * feedback is delayed.
 */
public class NewsAdapter extends BaseAdapter {
    private static final String JS_BRIDGE_NAME = "LeTouTiaoJsBridge";
    private static final float TITLE_TEXT_SP = 17f;
    private static final int TYPE_COUNT = 10;
    private static final int TOPIC_ROW_HEIGHT_DP = 120;

    private static final long JUST_REFRESHED_MS = 8 * 60 * 1000;
    private static final long MINUTE_MS = 60 * 1000;
    private static final long HOUR_MS = 60 * MINUTE_MS;
    private static final long DAY_MS = 24 * HOUR_MS;

    /**
     * Server time minus local time in ms, for the topic PK countdowns.
     */
    public static long sTopicPkSeverLocalTimeBias = 0;

    private final Context context;
    private final List<News> newsList;
    private String channel = "";

    private boolean selected = false;
    private boolean feedbackDelay = false;
    private boolean needFeedback = true;
    private boolean screenLockMode = false;
    private final List<News> delayedFeedback = new ArrayList<>();

    private int itemX;
    private int itemY;

    private int itemBackground;
    private int titleColor;
    private int sourceColor;
    private int browsedTitleColor;
    private int browsedSourceColor;
    private int placeholderColor;

    private WebView guessTheMarketView;
    private String guessTheMarketUrl;

    private TopicPKHomeViewPagerAdapter topicPKHomeViewPagerAdapter;
    private TopicPKPopupWindow topicPKPopupWindow;

    public static class ViewHolder {
        TextView title;
        TextView sourceText;
        TextView updateTime;
        TextView receiveGold;
        ImageView leftImage;
        ImageView middleImage;
        ImageView rightImage;
        View videoLayout;
        View divider;
        TextView refreshClickHint;
        FrameLayout container;
    }

    private final View.OnTouchListener rowTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                itemX = (int) event.getX();
                itemY = (int) event.getY();
            }
            return false;
        }
    };

    public NewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
        updateThemeModeResource();
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList == null || position < 0 || position >= newsList.size() ? null : newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = newsList.get(position).layoutType;
        return type > 0 && type < TYPE_COUNT ? type : 4;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        News news = newsList.get(position);
        int type = getItemViewType(position);
        if (convertView == null || !Integer.valueOf(type).equals(convertView.getTag(R.id.home_info_item_type))) {
            convertView = newView(parent, type);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.home_info_holder);

        if (type == 8) {
            bindGuessTheMarket(holder, news);
        } else if (type == 9) {
            bindExpressAd(holder, news);
        } else if (type == 5) {
            bindRefreshFlags(holder, news.category);
        } else {
            bindNews(holder, news, type);
            convertView.setBackgroundResource(itemBackground);
        }
        if (holder.divider != null) {
            holder.divider.setVisibility(news.isHideDivider ? View.GONE : View.VISIBLE);
        }
        onExposed(news);
        return convertView;
    }

    private View newView(ViewGroup parent, int type) {
        int layout;
        if (type == 1) {
            layout = R.layout.news_single_image_layout;
        } else if (type == 2) {
            layout = R.layout.news_right_images_layout;
        } else if (type == 3) {
            layout = R.layout.news_image_list_layout;
        } else if (type == 5) {
            layout = R.layout.news_home_stream_refresh_layout;
        } else if (type == 6) {
            layout = R.layout.news_default_video_layout;
        } else if (type == 8) {
            layout = R.layout.news_guess_the_market_layout;
        } else if (type == 9) {
            layout = R.layout.news_express_ad_layout;
        } else {
            layout = R.layout.news_only_text_layout;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        ViewHolder holder = new ViewHolder();
        if (type == 5) {
            holder.title = (TextView) view.findViewById(R.id.refresh_text_hint);
            holder.refreshClickHint = (TextView) view.findViewById(R.id.refresh_text_click_hint);
        } else if (type == 8 || type == 9) {
            holder.container = (FrameLayout) view;
        } else {
            holder.title = (TextView) view.findViewById(type == 1 || type == 6 ? R.id.single_title
                    : type == 2 ? R.id.right_news_title : type == 3 ? R.id.tile_images_title : R.id.only_text);
            holder.sourceText = (TextView) view.findViewById(R.id.source_text);
            holder.updateTime = (TextView) view.findViewById(R.id.update_time);
            holder.receiveGold = (TextView) view.findViewById(R.id.receive_gold_text);
            holder.leftImage = (ImageView) view.findViewById(R.id.left_image);
            holder.middleImage = (ImageView) view.findViewById(type == 3 ? R.id.middle_image : R.id.big_image);
            holder.rightImage = (ImageView) view.findViewById(type == 2 ? R.id.right_news_image : R.id.right_image);
            holder.videoLayout = view.findViewById(type == 2 ? R.id.right_video_layout : R.id.single_video_layout);
            holder.divider = view.findViewById(R.id.divider);
        }
        view.setOnTouchListener(rowTouchListener);
        view.setTag(R.id.home_info_holder, holder);
        view.setTag(R.id.home_info_item_type, type);
        return view;
    }

    private void bindNews(ViewHolder holder, News news, int type) {
        boolean placeholder = news.defaultInfo;
        int blockMinWidth = placeholder ? (int) (116 * context.getResources().getDisplayMetrics().density) : 0;
        holder.title.setText(placeholder || news.title == null ? "" : Html.fromHtml(news.title));
        holder.title.setBackgroundResource(placeholder ? placeholderColor : android.R.color.transparent);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SP * RequestPreferences.getInstance().getTextFontScale());
        holder.sourceText.setMinWidth(blockMinWidth);
        holder.sourceText.setBackgroundResource(placeholder ? placeholderColor : android.R.color.transparent);
        if (placeholder) {
            holder.sourceText.setText("");
        } else if (news.isAdvertisement) {
            holder.sourceText.setText(R.string.tag_advertisement);
        } else {
            holder.sourceText.setText(news.source);
        }
        if (placeholder || news.createTime == 0) {
            holder.updateTime.setVisibility(View.GONE);
        } else {
            holder.updateTime.setVisibility(View.VISIBLE);
            holder.updateTime.setText(TimeUtils.Time(news.createTime, context));
        }
        if (type == 3) {
            loadImage(holder.leftImage, news, 0);
            loadImage(holder.middleImage, news, 1);
            loadImage(holder.rightImage, news, 2);
        } else if (type == 2) {
            loadImage(holder.rightImage, news, 0);
        } else if (type == 1 || type == 6) {
            loadImage(holder.middleImage, news, 0);
        }
        if (holder.videoLayout != null) {
            holder.videoLayout.setVisibility(!placeholder && (type == 6 || news.videoHomeStream) ? View.VISIBLE : View.GONE);
        }
        if (news.mIsShowReceiveGoldView) {
            holder.receiveGold.setVisibility(View.VISIBLE);
            holder.receiveGold.setText(context.getString(R.string.home_stream_receive_gold,
                    BrowserSetting.getInstance().getHomeListRewardAmountCount()));
        } else {
            holder.receiveGold.setVisibility(View.GONE);
        }
        updateViewState(holder, news.browsedStatus);
    }

    /**
     * Images stay blank in no-image mode (the second flag).
     */
    private void loadImage(ImageView view, News news, int index) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(null);
        view.setBackgroundResource(placeholderColor);
        if (!news.defaultInfo && news.imageList != null && news.imageList.size() > index
                && !TextUtils.isEmpty(news.imageList.get(index)) && !RequestPreferences.getInstance().getSecondFlag()) {
            ImageLoaderManager.getInstance().getLruImageLoader().displayImage(news.imageList.get(index), view);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void bindGuessTheMarket(ViewHolder holder, News news) {
        if (guessTheMarketView == null) {
            guessTheMarketView = new WebView(context);
            guessTheMarketView.getSettings().setJavaScriptEnabled(true);
            guessTheMarketView.getSettings().setDomStorageEnabled(true);
            guessTheMarketView.addJavascriptInterface(new WebJsBridge(context, guessTheMarketView), JS_BRIDGE_NAME);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        if (guessTheMarketView.getParent() != holder.container) {
            if (guessTheMarketView.getParent() != null) {
                ((ViewGroup) guessTheMarketView.getParent()).removeView(guessTheMarketView);
            }
            holder.container.addView(guessTheMarketView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.equals(guessTheMarketUrl, news.articleUrl)) {
            guessTheMarketUrl = news.articleUrl;
            guessTheMarketView.loadUrl(news.articleUrl);
        }
    }

    private void bindExpressAd(ViewHolder holder, News news) {
        View adView = news.mTTFeedAd == null ? null : news.mTTFeedAd.getExpressAdView();
        if (adView != null && adView.getParent() == holder.container) {
            return;
        }
        holder.container.removeAllViews();
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            holder.container.addView(adView);
        }
    }

    /**
     * The marker row tells how long ago the category was last refreshed.
     */
    private void bindRefreshFlags(ViewHolder holder, String category) {
        long diff = System.currentTimeMillis() - BrowserSetting.getInstance().getHomeStreamRefreshTime(category);
        if (diff < JUST_REFRESHED_MS) {
            holder.title.setText(R.string.home_stream_just_refresh_flags_text);
        } else if (diff < HOUR_MS) {
            holder.title.setText(context.getString(R.string.home_stream_refresh_flags_text, (int) (diff / MINUTE_MS),
                    context.getString(R.string.home_stream_refresh_flags_text_minute)));
        } else if (diff < DAY_MS) {
            holder.title.setText(context.getString(R.string.home_stream_refresh_flags_text, (int) (diff / HOUR_MS),
                    context.getString(R.string.home_stream_refresh_flags_text_hours)));
        } else {
            holder.title.setText(context.getString(R.string.home_stream_refresh_flags_text, (int) (diff / DAY_MS),
                    context.getString(R.string.home_stream_refresh_flags_text_day)));
        }
        holder.refreshClickHint.setText(R.string.home_stream_refresh_flags_click_to_refresh);
    }

    private void onExposed(News news) {
        if (!selected || !needFeedback || news.defaultInfo || news.exposeStatus != 0 || news.layoutType == 5) {
            return;
        }
        news.exposeStatus = 1;
        Reporter.showNewsCount++;
        if (feedbackDelay) {
            delayedFeedback.add(news);
        } else {
            reportExposure(news);
        }
    }

    private void reportExposure(News news) {
        if (!TextUtils.isEmpty(news.feedbackObject)) {
            FeedbackEvent event = new FeedbackEvent();
            event.action = "show";
            event.report_object = news.feedbackObject;
            event.channel = channel;
            event.time = String.valueOf(System.currentTimeMillis() / 1000);
            FeedbackManager.getInstance().postFeedbackEvent(event);
        }
        if (news.isAdvertisement) {
            reportAdExposure(news);
        }
    }

    /**
     * Calls each exposure URL of an ad once.
     */
    private void reportAdExposure(News news) {
        if (news.isShow || news.exposureAdList == null || news.exposureAdList.isEmpty()) {
            return;
        }
        news.isShow = true;
        for (String url : news.exposureAdList) {
            if (!TextUtils.isEmpty(url)) {
                StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                request.setShouldCache(false);
                NetworkManager.getInstance().getVolleyRequestQueue().add(request);
            }
        }
    }

    public void reportDelayedFeedback() {
        for (News news : delayedFeedback) {
            reportExposure(news);
        }
        delayedFeedback.clear();
    }

    /**
     * Reports the ads already shown in this list whose exposure has not been reported yet.
     */
    public void reportExposureAdvertisement() {
        if (newsList == null || feedbackDelay) {
            return;
        }
        for (News news : newsList) {
            if (news.isAdvertisement && news.exposeStatus == 1) {
                reportAdExposure(news);
            }
        }
    }

    /**
     * The list is on screen again: it is selected and redrawn.
     */
    public void refreshUI() {
        selected = true;
        notifyDataSetChanged();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFeedbackDelay(boolean feedbackDelay) {
        this.feedbackDelay = feedbackDelay;
    }

    /**
     * Off while the list is only redrawn, so a redraw counts no exposure.
     */
    public void setNeedFeedback(boolean needFeedback) {
        this.needFeedback = needFeedback;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Where the last touched row was touched, within the row.
     */
    public int getItemX() {
        return itemX;
    }

    public int getItemY() {
        return itemY;
    }

    /**
     * Read rows (browsedStatus 1) show their texts dimmed.
     */
    public void updateViewState(ViewHolder holder, int browsedStatus) {
        if (holder == null || holder.title == null || holder.sourceText == null) {
            return;
        }
        boolean browsed = browsedStatus == 1;
        int title = context.getResources().getColor(browsed ? browsedTitleColor : titleColor);
        int source = context.getResources().getColor(browsed ? browsedSourceColor : sourceColor);
        holder.title.setTextColor(title);
        holder.sourceText.setTextColor(source);
        holder.updateTime.setTextColor(source);
    }

    /**
     * Picks the colours of the day or night theme (the first flag), or of the lock screen.
     */
    public void updateThemeModeResource() {
        boolean night = RequestPreferences.getInstance().getFirstFlag();
        if (screenLockMode) {
            itemBackground = android.R.color.transparent;
            titleColor = android.R.color.white;
            sourceColor = R.color.news_flow_content_detail_color;
        } else {
            itemBackground = night ? R.color.news_flow_item_background_night : R.color.news_flow_item_background;
            titleColor = night ? R.color.news_flow_title_color_night : R.color.news_flow_title_color;
            sourceColor = R.color.news_flow_source_color;
        }
        browsedTitleColor = R.color.news_flow_title_pressed_color;
        browsedSourceColor = R.color.news_flow_content_detail_color;
        placeholderColor = R.color.news_flow_content_default_background_color;
    }

    public void setScreenLockNewsMode(boolean screenLockMode) {
        this.screenLockMode = screenLockMode;
        updateThemeModeResource();
        notifyDataSetChanged();
    }

    /**
     * Lets go of what the list holds outside its rows: pending feedback, the event subscriptions
     * of the list and of its topic row, and the guess-the-market page.
     */
    public void clear() {
        delayedFeedback.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (topicPKHomeViewPagerAdapter != null
                && EventBus.getDefault().isRegistered(topicPKHomeViewPagerAdapter)) {
            EventBus.getDefault().unregister(topicPKHomeViewPagerAdapter);
        }
        if (guessTheMarketView != null) {
            if (guessTheMarketView.getParent() != null) {
                ((ViewGroup) guessTheMarketView.getParent()).removeView(guessTheMarketView);
            }
            guessTheMarketView.destroy();
            guessTheMarketView = null;
            guessTheMarketUrl = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuessTheMarketRefresh(GuessTheMarketRefreshUIEvent event) {
        if (guessTheMarketView != null) {
            guessTheMarketView.reload();
        }
    }

    /**
     * The page failed to load: its row leaves the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideGuessTheMarket(LoadErrorHideGuessTheMarket event) {
        Iterator<News> iterator = newsList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().layoutType == 8) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The home topic row: a pager of topic cards put above the news the first time that topics come.
     */
    public void setHomeTopics(ListView listView, List<HomeTopicData> topics) {
        if (topicPKHomeViewPagerAdapter == null) {
            topicPKHomeViewPagerAdapter = new TopicPKHomeViewPagerAdapter(context);
            ViewPager pager = new ViewPager(context);
            pager.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (TOPIC_ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density)));
            pager.setAdapter(topicPKHomeViewPagerAdapter);
            listView.addHeaderView(pager);
        }
        topicPKHomeViewPagerAdapter.setTopics(topics);
        topicPKHomeViewPagerAdapter.notifyDataSetChanged();
    }

    public TopicPKHomeViewPagerAdapter getmTopicPKHomeViewPagerAdapter() {
        return topicPKHomeViewPagerAdapter;
    }

    public TopicPKPopupWindow getTopicPKPopupWindow() {
        return topicPKPopupWindow;
    }

    public void setTopicPKPopupWindow(TopicPKPopupWindow popupWindow) {
        topicPKPopupWindow = popupWindow;
    }
}
