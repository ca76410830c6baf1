/*
 * Wheel adapter for a fixed five-row column that shows the unit text only in the middle row and
 * empty text in the rest, so it can sit beside a number wheel as its label. getItem lets the base
 * class produce the row view, then fills its tempValue TextView from getItemText.
 */
package com.zalvelio.www.livingsence.widget.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;

/**
 * {TEXT+Unit} 类型展示 滚轮  适配
 *
 */
public class SimpleWheelStringUnitAdapter extends AbstractWheelTextAdapter {
	/** 单位 描述*/
	private String units;
	/** 条目个数 */
	private static final int ITEM_SIZE = 5;
	public SimpleWheelStringUnitAdapter(Context context,String units) {
		super(context, R.layout.temp_simple_text, 0);

		this.units = units;
	}

	@Override
	public View getItem(final int index, final View cachedView, final ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		TextView textView = (TextView)view.findViewById(R.id.tempValue);
		configureTextView(textView);
		final CharSequence text = getItemText(index);
		textView.setText(text);
		
		return view;
	}
	
	@Override
    protected CharSequence getItemText(int index) {
		int i =  index ;

		// only the middle item shows the unit
		if(i == ITEM_SIZE/2){
			return units;
		}
		return "";
	}
	
	@Override
	public int getItemsCount() {
		return ITEM_SIZE;
	}

}
