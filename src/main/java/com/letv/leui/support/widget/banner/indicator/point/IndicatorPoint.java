/*
 * Mutable holder for one indicator dot's current left x coordinate.
 */
package com.letv.leui.support.widget.banner.indicator.point;

public class IndicatorPoint {
	private int mLeft; 
	public int getmLeft() {
		return mLeft;
	}
	public void setmLeft(int mLeft) {
		this.mLeft = mLeft;
	}
}
