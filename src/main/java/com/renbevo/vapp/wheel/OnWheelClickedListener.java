package com.renbevo.vapp.wheel;

/**
 * 表盘点击事件监听类
 * */
public interface OnWheelClickedListener {
	/**
	 * 表盘点击事件的回调方法，通过点击事件可以获取当前的index(item)
	 * 
	 * @param wheel the wheel view
	 * @param itemIndex 被点击的item index
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
