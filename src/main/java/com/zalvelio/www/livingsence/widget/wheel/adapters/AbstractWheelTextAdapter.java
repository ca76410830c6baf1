/*
 * Builds wheel rows from text: subclasses supply getItemText and the item count, and getItem makes
 * or reuses a view, finds its text view and fills it. A resource id of 0 means there is none.
 * Values changed through the setters apply only to rows built afterwards.
 */
package com.zalvelio.www.livingsence.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are texts: each item is the item layout (or a plain TextView when
 * there is none) with getItemText in its text view.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    private int itemResource;
    private int itemTextResource;
    /**
     * Passed to TextView.setTextSize, which reads it as scaled pixels.
     */
    private int textSize = 18;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // A cached view is reused as it is. Otherwise resource 0 gives a bare TextView, and any
        // other value is inflated against parent without attaching it.
        View view = cachedView != null ? cachedView : itemResource == 0 ? new TextView(context)
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        // With no text resource, the view itself is used if it is a TextView. If no text view is
        // found, the row is returned without text.
        TextView text = itemTextResource != 0 ? view.findViewById(itemTextResource)
                : view instanceof TextView ? (TextView) view : null;
        if (text != null) {
            configureTextView(text);
            text.setText(getItemText(index));
        }
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        // A blank TextView holds the slot of an index that lies outside the range.
        return cachedView != null ? cachedView : new TextView(context);
    }

    /** The items of these adapters never change after they are made, so there is nothing to observe. */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
