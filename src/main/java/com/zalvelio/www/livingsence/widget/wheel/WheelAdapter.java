package com.zalvelio.www.livingsence.widget.wheel;

/**
 * 滚轮适配
 */
public interface WheelAdapter {
    /** 滚轮条目个数 */
    int getItemsCount();
    /** 当前适配器最长条目**/
    int getMaximumLength();
    /**
     * 获取条目
     * @param index 条目索引
     * @return 条目 文本描述
     */
    String getItem(int index);
}
