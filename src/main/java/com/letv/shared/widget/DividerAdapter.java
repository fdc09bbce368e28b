package com.letv.shared.widget;

/**
 * An adapter that tells a list where to draw dividers between its rows, and with which insets.
 */
public interface DividerAdapter {
    boolean topDividerEnabled();

    boolean bottomDividerEnabled();

    boolean dividerEnabled(int position);

    boolean forceDrawDivider(int position);

    int leftDividerMargin(int position);

    int rightDividerMargin(int position);

    int dividerPaddingColor();
}
