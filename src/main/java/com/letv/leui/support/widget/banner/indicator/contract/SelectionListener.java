package com.letv.leui.support.widget.banner.indicator.contract;

/**
 * Receives how far a swipe has left one option and entered the next, and selection changes; every
 * call also passes the total option count.
 */
public interface SelectionListener {
	/**
	 * 离开当前选项
	 * @param index 离开的选项位置
	 * @param totalCount 选项总数
	 * @param leavePercent 离开选项的百分比
	 * @param leftToRight 是否从左到右滑动
	 */
	void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

	/**
	 * 进入下一个选项
	 * @param index 进入的选项位置
	 * @param totalCount 选项总数
	 * @param enterPercent 进入选项的百分比
	 * @param leftToRight 是否从左到右滑动
	 */
	void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

	/**
	 * 选中当前选项
	 * @param index
	 * @param totalCount
	 */
	void onSelected(int index, int totalCount);

	/**
	 * 取消选中当前选项
	 * @param index
	 * @param totalCount
	 */
	void onDeselected(int index, int totalCount);
}
