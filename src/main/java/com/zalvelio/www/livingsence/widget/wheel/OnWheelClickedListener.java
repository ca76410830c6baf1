package com.zalvelio.www.livingsence.widget.wheel;

/**
 * 条目点击监听接口
 */
public interface OnWheelClickedListener {
    /**
     * 条目点击回调
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
