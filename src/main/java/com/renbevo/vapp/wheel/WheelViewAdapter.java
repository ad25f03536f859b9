package com.renbevo.vapp.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 表盘适配器
 * */
public interface WheelViewAdapter {

	/**
	 * 获取表盘item的总数量
	 */
	 int getItemsCount();
	
	/**
	 * 通过index获取表盘的item view
	 * 
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return 表盘的item view
	 */
	 View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * 获取表盘空的item view
	 * 
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return 表盘空的item view
	 */
	 View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 注册表盘数据的观察者
	 * 
	 * @param observer the observer to be registered
	 */
	 void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 注销表盘数据的观察者
	 * 
	 * @param observer the observer to be unregistered
	 */
	 void unregisterDataSetObserver(DataSetObserver observer);
}
