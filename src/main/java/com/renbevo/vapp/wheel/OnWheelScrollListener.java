package com.renbevo.vapp.wheel;

/**
 * 表盘滚动事件监听类
 * */
public interface OnWheelScrollListener {
    /**
     * 表盘滚动开始的回调方法
     * 
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 表盘停止滚动的回调方法
     * 
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
