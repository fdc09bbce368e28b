package com.android.newsflow.home.MultiChannel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.newsflow.home.MultiChannel.tabscontainer.TabsContainer;
import com.android.newsflow.home.news.NewsItem;
import com.android.newsflow.setting.RequestPreferences;
import com.android.newsflowcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar of multi-channel mode: scrolling category tabs and a "+" that opens the category
 * settings. Inflated from multichannel_navigation_tab.
 */
public class TabNavigationView extends LinearLayout {

    public interface OnPlusIndicatorClickListener {
        void onPlusClick();
    }

    private TabsContainer tabsContainer;
    private ImageView plusIndicator;
    private OnPlusIndicatorClickListener plusClickListener;
    /**
     * Set by setStyle: the given colours then stay whatever the theme.
     */
    private boolean customStyle = false;

    public TabNavigationView(Context context) {
        super(context);
    }

    public TabNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabsContainer = (TabsContainer) findViewById(R.id.multichannel_tabs_container);
        plusIndicator = (ImageView) findViewById(R.id.multichannel_plus_indicator);
        plusIndicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plusClickListener != null) {
                    plusClickListener.onPlusClick();
                }
            }
        });
        updateTheme();
    }

    public TabsContainer getTabsContainer() {
        return tabsContainer;
    }

    /**
     * @param custom             keep this style when the theme changes
     * @param textColor          colour of the other tabs
     * @param selectedTextColor  colour of the selected tab and its line
     * @param backgroundColorRes colour resource of the bar
     * @param plusVisibility     visibility of the "+"
     * @param plusIndicatorRes   image of the "+"
     * @param plusBackgroundRes  background of the "+"
     * @param textStyle          typeface style of the other tabs
     * @param selectedTextStyle  typeface style of the selected tab
     */
    public void setStyle(boolean custom, int textColor, int selectedTextColor, int backgroundColorRes,
                         int plusVisibility, int plusIndicatorRes, int plusBackgroundRes,
                         int textStyle, int selectedTextStyle) {
        customStyle = custom;
        tabsContainer.setColors(textColor, selectedTextColor);
        tabsContainer.setTextStyles(textStyle, selectedTextStyle);
        setBackgroundResource(backgroundColorRes);
        plusIndicator.setVisibility(plusVisibility);
        plusIndicator.setImageResource(plusIndicatorRes);
        plusIndicator.setBackgroundResource(plusBackgroundRes);
    }

    public void setPlusIndicatorClickListener(OnPlusIndicatorClickListener listener) {
        plusClickListener = listener;
    }

    public void setCategories(ArrayList<NewsItem> categories) {
        setCategories(categories, 0);
    }

    public void setCategories(ArrayList<NewsItem> categories, int selected) {
        List<String> names = new ArrayList<>();
        for (NewsItem item : categories) {
            names.add(item.getName());
        }
        tabsContainer.setTabs(names, selected);
    }

    /**
     * Day or night colours (the first flag), unless setStyle fixed them.
     */
    public void updateTheme() {
        if (customStyle) {
            return;
        }
        boolean night = RequestPreferences.getInstance().getFirstFlag();
        tabsContainer.setColors(getResources().getColor(night ? R.color.category_widget_title_text_color_night
                        : R.color.category_widget_title_text_color),
                getResources().getColor(night ? R.color.news_flow_tab_indicator_color_night
                        : R.color.news_flow_tab_indicator_color));
        setBackgroundResource(night ? R.color.news_flow_tab_layout_background_color_night
                : R.color.news_flow_tab_layout_background_color);
    }
}
