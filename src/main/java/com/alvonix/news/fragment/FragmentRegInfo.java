/*
 * Defines the main page's bottom tabs. Each constant pairs its normal and checked icon, title and
 * color resources with the Fragment class shown for that tab, in the argument order given by the
 * comment above the constants. getFragmentAndLocationTag derives a lowercase tag from the constant
 * name, and MainPageBaseFragment uses that tag as the page name in analytics.
 */
package com.alvonix.news.fragment;

import com.valvario.zhuanzhuan.news.R;

/**
 * 场景
 * 1. 底部tab展示
 * 2. fragment寻址
 */
public enum FragmentRegInfo {

    //unchecked drawable, checked drawable, title, checked title, color, checked color, fragment
    HOME(R.drawable.logo_toutiao, R.drawable.logo_refresh,
            R.string.bottom_item_text_home, R.string.bottom_item_text_refresh, R.color.lite_gray, R.color.red, NewsFragment.class),
    /**
     * Like HOME, VIDEO and SHORT_VIDEO switch to the refresh icon and refresh title when checked,
     * while TASK, MINE and MALL keep their own title and use a red icon.
     */
    VIDEO(R.drawable.logo_video_black, R.drawable.logo_refresh,
            R.string.bottom_item_text_video, R.string.bottom_item_text_refresh, R.color.lite_gray, R.color.red, VideoFragment.class),
    TASK(R.drawable.ic_task_center_black, R.drawable.ic_task_center_red,
            R.string.bottom_item_text_task, R.string.bottom_item_text_task, R.color.lite_gray, R.color.red, TaskFragmentRefactoring.class),
    MINE(R.drawable.logo_mine_black, R.drawable.logo_mine_red,
            R.string.bottom_item_text_mine, R.string.bottom_item_text_mine, R.color.lite_gray, R.color.red, MineFragment.class),
    SHORT_VIDEO(R.drawable.logo_short_video, R.drawable.logo_refresh,
            R.string.bottom_item_text_short_video, R.string.bottom_item_text_refresh, R.color.lite_gray, R.color.red, ShortVideoFragment.class),
    MALL(R.drawable.ic_pdd_mall_black, R.drawable.ic_pdd_mall_red,
            R.string.bottom_item_text_pdd, R.string.bottom_item_text_pdd, R.color.lite_gray, R.color.red, MallFragment.class);
    ;
    public int mDrawableRes;//icon on TabStripView
    public int mCheckedDrawableRes;//checked icon
    public int mTitleRes;
    public int mCheckedTitleRes;
    public int mColorRes;
    public int mCheckedColorRes;//checked color

    /**
     * The field is a raw Class holding the fragment type that is shown for this tab.
     */
    public Class mFragmentClass;

    private FragmentRegInfo(int drawable, int checkedDrawable, int titleRes, int checkedTitleRes, int colorRes, int checkedColorRes, Class fragmentClass) {
        this.mDrawableRes = drawable;
        this.mCheckedDrawableRes = checkedDrawable;
        this.mTitleRes = titleRes;
        this.mCheckedTitleRes = checkedTitleRes;
        this.mColorRes = colorRes;
        this.mCheckedColorRes = checkedColorRes;
        this.mFragmentClass = fragmentClass;
    }

    public String getFragmentAndLocationTag() {
        // For example, MALL gives "mall" and SHORT_VIDEO gives "short_video". The lowercase
        // conversion uses the default locale.
        return this.name().toLowerCase();
    }
}
