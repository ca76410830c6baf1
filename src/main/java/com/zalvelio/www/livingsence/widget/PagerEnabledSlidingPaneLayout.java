/*
 * A SlidingPaneLayout whose sliding can be switched off at runtime. While prohibitSideslip is
 * true, move events are not intercepted, so child views such as a pager keep horizontal drags. All
 * other actions still go to the parent class, so its down-event tracking stays intact.
 */
package com.zalvelio.www.livingsence.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * 主页左侧的侧滑布局，设置是否可侧滑
 */

public class PagerEnabledSlidingPaneLayout extends SlidingPaneLayout {
    // 是否禁用侧滑
    private boolean prohibitSideslip = false;

    public PagerEnabledSlidingPaneLayout(Context context) {
        super(context);
    }

    public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isProhibitSideslip() {
        return prohibitSideslip;
    }

    /**
     * 设置是禁用侧滑
     */
    public void setProhibitSideslip(boolean prohibitSideslip) {
        // Takes effect from the next move event. A drag the layout has already taken over is
        // handled in onTouchEvent and is not stopped by this flag.
        this.prohibitSideslip = prohibitSideslip;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // getActionMasked removes the pointer-index bits, so moves from a second finger are also
        // recognized here.
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_MOVE
                && prohibitSideslip)
            return false;
        return super.onInterceptTouchEvent(event);
    }


}
