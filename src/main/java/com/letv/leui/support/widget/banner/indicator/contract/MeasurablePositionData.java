package com.letv.leui.support.widget.banner.indicator.contract;

/**
 * 相对于 SelectionListener, 多了一些可用于计算的坐标信息
 */
public interface MeasurablePositionData extends SelectionListener {
	/**
	 * 获取指定选项内容的左侧坐标
	 */
	int getContentLeft();

	/**
	 * 获取指定选项内容的上部坐标
	 */
	int getContentTop();

	/**
	 * 获取指定选项内容的右侧坐标
	 */
	int getContentRight();

	/**
	 * 获取指定选项内容的下部坐标
	 */
	int getContentBottom();
}
