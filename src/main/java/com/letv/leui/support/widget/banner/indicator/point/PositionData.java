package com.letv.leui.support.widget.banner.indicator.point;

/**
 * The bounds of one item of a pager indicator, in the indicator's coordinates.
 */
public class PositionData {
    public int left;
    public int right;
    public int bottom;

    public int width() {
        return right - left;
    }
}
