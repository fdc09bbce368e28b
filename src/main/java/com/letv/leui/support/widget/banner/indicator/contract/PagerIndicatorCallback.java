package com.letv.leui.support.widget.banner.indicator.contract;

import java.util.List;

import com.letv.leui.support.widget.banner.indicator.point.PositionData;

/**
 * indicator控件接口，处理ViewPager的联动
 * @hide
 */
public interface PagerIndicatorCallback {
    /**
     * ViewPager页面滚动
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * ViewPager页面选定
     * @param position
     */
    void onPageSelected(int position);

    /**
     * ViewPager页面滚动状态改变
     * @param state
     */
    void onPageScrollStateChanged(int state);

    /**
     * 在ViewPager的indicator处于要布局或者要更新时，可以通过此方法为为indicator的动画提供位置
     * @param dataList
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
