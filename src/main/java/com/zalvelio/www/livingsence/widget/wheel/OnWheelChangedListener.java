package com.zalvelio.www.livingsence.widget.wheel;

/**
 * 监听滚轮实时变化接口
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮实时变化
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
