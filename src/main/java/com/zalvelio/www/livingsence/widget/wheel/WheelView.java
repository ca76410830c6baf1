/*
 * Lays out three child views vertically, built from the adapter around the current index, with the
 * middle one fully opaque and the outer ones faded. Every change of adapter, index or cyclic mode
 * removes and rebuilds all rows. Touches are read on release: the vertical distance from the press
 * gives a step count, or a tap picks a row. The step is applied through setCurrentItem, between
 * start and finish calls to every scroll listener.
 */
package com.zalvelio.www.livingsence.widget.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvelio.www.livingsence.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel that shows the item before, the current item and the item after it. Dragging
 * up or down turns it by as many rows as the drag covers; a tap on the row above or below turns
 * it by one. Scroll listeners hear each turn start and finish.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 3;
    private WheelViewAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        // Example with 5 items: on a cyclic wheel, index -1 gives ((-1 % 5) + 5) % 5 = 4 and index
        // 7 gives 2; on a non-cyclic wheel they are clamped to 0 and 4.
        currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        int count = adapter.getItemsCount();
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            // Rows 0, 1 and 2 show currentItem - 1, currentItem and currentItem + 1. On a
            // non-cyclic wheel at item 0, the top row falls outside the range and gets the
            // adapter's empty item.
            int index = currentItem + row - VISIBLE_ITEMS / 2;
            if (cyclic && count > 0) index = ((index % count) + count) % count;
            View item = index >= 0 && index < count ? adapter.getItem(index, null, this) : adapter.getEmptyItem(null, this);
            if (item == null) item = new View(getContext());
            item.setAlpha(row == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
            addView(item);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Integer row height with a floor of 1, so a view that has no height yet never divides
            // by zero.
            int rowHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
            // A release above the press gives positive steps and moves to later items. For
            // example, with rows of 100 px a 160 px drag up gives round(1.6) = 2.
            int steps = Math.round((downY - event.getY()) / rowHeight);
            // A drag too short to count lets the release row decide. With rows of 100 px, a
            // release at y 250 is row 2 and gives +1, and row 0 gives -1.
            if (steps == 0) steps = (int) (event.getY() / rowHeight) - VISIBLE_ITEMS / 2;
            turn(steps);
        }
        return true;
    }

    private void turn(int steps) {
        if (steps == 0) return;
        for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
        setCurrentItem(currentItem + steps);
        for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
    }
}
