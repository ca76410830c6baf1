/*
 * Gives the wheel a range of whole numbers, each formatted as text.
 */
package com.zalvelio.www.livingsence.widget.wheel.adapters;

import android.content.Context;

/**
 * The numbers from min to max, each shown through the format (for example "%d" plus a unit).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int min;
    private final int max;
    private final String format;

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        super(context);
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 0 is min: with min 1 and format "%d", index 2 shows "3".
        return String.format(format, min + index);
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so min 1 and max 12 give 12 items.
        return max - min + 1;
    }
}
