package com.zalvelio.www.livingsence.widget.wheel;

/**
 * 滚轮滚动监听接口
 */
public interface OnWheelScrollListener {
    /**
     * 滚动 开始
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * 滚动 结束
     */
    void onScrollingFinished(WheelView wheel);
}
