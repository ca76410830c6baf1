/*
 * Wheel adapter that shows a list of strings, each optionally passed through a String.format
 * pattern, using the item_wheel_text layout and its item_tv view.
 */
package com.zalvelio.www.livingsence.widget.wheel.adapters;

import android.content.Context;

import com.zalvelio.www.livingsence.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本型 滚轮  适配
 */
public class TextWheelAdapter extends AbstractWheelTextAdapter {
    private List<String> datas = new ArrayList<>();
    private String format;

    public TextWheelAdapter(Context context, List<String> data,String format) {
        super(context);
        this.format = format;
        // Copies the caller's entries into its own list, so later changes to the caller's list do
        // not alter the wheel; null data yields zero items.
        datas.clear();
        if(data != null) {
            datas.addAll(data);
        }
        setItemResource(R.layout.item_wheel_text);
        setItemTextResource(R.id.item_tv);
    }

    public TextWheelAdapter(Context context, List<String> data){
        this(context, data,null);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indices return null instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            String text = datas.get(index);
            // With a pattern such as "%s" the text comes back unchanged; a null pattern skips
            // formatting altogether.
            if(format != null) {
                return String.format(format, text);
            }
            return text;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return datas.size();
    }

}
