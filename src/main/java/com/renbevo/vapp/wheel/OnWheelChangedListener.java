package com.renbevo.vapp.wheel;

/**
 * 表盘当前item变化事件监听类
 * */
public interface OnWheelChangedListener {
	/**
	 * 表盘当前item变化的回调方法
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 *            表盘控件
	 * @param oldValue
	 *            the old value of current item
	 *            上一个item
	 * @param newValue
	 *            the new value of current item
	 *            当前要显示的新的item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
