package com.zalvelio.www.livingsence.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮 适配器
 * 
 */
public interface WheelViewAdapter {
	
	/**
	 * 获取条目视图
	 * @param index the item index
	 * @param cachedView the old view for reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * 条目个数
	 * @return the items count
	 */
	int getItemsCount();

	/**
	 * 获取空条目视图
	 * @param cachedView the old view for reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item View
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * @param observer the object to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

}
