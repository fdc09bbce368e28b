package com.letv.shared.widget.picker;

/**
 * Both methods are abstract, so implementers must handle start and finish.
 */
public interface  WheelScrollListener {
	/**
	 * 
	 * @param wheel - WheelView from which listener retrieved
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * 
	 * @param wheel - WheelView from which listener retrieved
	 */
	void onScrollingFinished(WheelView wheel);
}
