package com.fenberen.phone.drawer;

/**
 * 停靠的位置
 */
public enum Position {

	/**
	 * Constant order fixes ordinal() and values() order, with LEFT as 0.
	 */
	LEFT, // 居左
	TOP, // 居顶
	RIGHT, // 居右
	BOTTOM;
}
