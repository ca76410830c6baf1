/*
 * Builds a year, month and day picker on top of the wheel dialog, with years from the current year
 * minus beforeYear to the current year plus futureYear. When a wheel stops scrolling, the day
 * wheel's adapter is swapped to match the month. February's length is recomputed for each year. In
 * the last year, months are capped at the current month and days in that month at today's date.
 * Submit, or every scroll stop when scroll-submit is on, reports the clamped year, month and day
 * to the listener.
 */
package com.zalvelio.www.livingsence.widget.wheel.extendDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.utils.DateUtils;
import com.zalvelio.www.livingsence.widget.wheel.OnWheelScrollListener;
import com.zalvelio.www.livingsence.widget.wheel.WheelView;
import com.zalvelio.www.livingsence.widget.wheel.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WheelDatePickerDialog extends BaseWheelDialog {
	private LinearLayout layout;
	private int minYear;
	private int maxYear;
	private int currYear;
	private int currMonth;
	private String dayStr = "日";
	private String monthStr = "月";
	private String yearStr = "年";
	
	private WheelView yearWheelView;
	private WheelView monthWheelView;
	private WheelView dayWheelView;

	/**
	 * Maps month numbers 1 to 12 to day adapters; the entry for 2 is replaced whenever the year
	 * changes.
	 */
	private Map<Integer, NumericWheelAdapter> monthDaysMap;
	private NumericWheelAdapter adapterLastMonth;
	private NumericWheelAdapter adapterLastDay;

	private NumericWheelAdapter adapter29;
	private NumericWheelAdapter adapter30;
	private NumericWheelAdapter adapter31;
	/**
	 * Records that the month wheel holds the capped last-year adapter, so leaving the last year
	 * restores the full 12-month adapter.
	 */
	private boolean isSetLast = false;
	private NumericWheelAdapter adapterMonth;

	public WheelDatePickerDialog(final Context context, int beforeYear, int futureYear) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(R.layout.layout_wheel_date, null);
		
		// Outside Chinese, the suffixes are cleared so the wheels show bare numbers.
		if (!DateUtils.isZHLanguage()) {
			dayStr = "";
			monthStr = "";
			yearStr = "";
		}
		
		adapter29 = new NumericWheelAdapter(context, 1, 29, "%d"+dayStr);
		adapter30 = new NumericWheelAdapter(context, 1, 30, "%d"+dayStr);
		adapter31 = new NumericWheelAdapter(context, 1, 31, "%d"+dayStr);
		monthDaysMap = new HashMap<Integer, NumericWheelAdapter>();
		monthDaysMap.put(1, adapter31);
		monthDaysMap.put(2, adapter29);
		monthDaysMap.put(3, adapter31);
		monthDaysMap.put(4, adapter30);
		monthDaysMap.put(5, adapter31);
		monthDaysMap.put(6, adapter30);
		monthDaysMap.put(7, adapter31);
		monthDaysMap.put(8, adapter31);
		monthDaysMap.put(9, adapter30);
		monthDaysMap.put(10, adapter31);
		monthDaysMap.put(11, adapter30);
		monthDaysMap.put(12, adapter31);
		
		yearWheelView = (WheelView) layout.findViewById(R.id.year);
		Calendar instance = Calendar.getInstance();
		currYear = instance.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives the month numbers 1 to 12 used by the
		// wheels and the map.
		currMonth = instance.get(Calendar.MONTH)+1;
		int currDay = instance.get(Calendar.DATE);
		
		// Used only when the last year is selected: for example, with May 14 as today, months 1 to
		// 5 and days 1 to 14.
		adapterLastMonth = new NumericWheelAdapter(context, 1, currMonth, "%d"+monthStr);
		adapterLastDay = new NumericWheelAdapter(context, 1,currDay, "%d"+dayStr);
		
		// Year item index equals year minus minYear. With beforeYear 10 and futureYear 0 there are
		// 11 items, and index 10 is the current year.
		minYear = currYear - beforeYear;
		maxYear = currYear + futureYear;
		yearWheelView.setViewAdapter(new NumericWheelAdapter(context, minYear, maxYear ,"%d"+yearStr));
		yearWheelView.setCyclic(false);
		yearWheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The adapters are updated before the scroll-submit check, so a report made on
				// scroll sees the new limits.
				yearWheelViewChanged(wheel.getCurrentItem());
				checkNeedScrollSubmit();
			}

		});
		monthWheelView = (WheelView) layout.findViewById(R.id.month);
		adapterMonth = new NumericWheelAdapter(context, 1, 12, "%d"+monthStr);
		monthWheelView.setViewAdapter(adapterMonth);
		monthWheelView.setCyclic(true);
		monthWheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The item index starts at 0, so index 1 means February.
				monthWheelViewChanged(wheel.getCurrentItem() + 1);
				checkNeedScrollSubmit();
			}
		});
		dayWheelView = (WheelView) layout.findViewById(R.id.day);
		// Starts with the 31-day list, matching the full range until a month or year change picks
		// another.
		dayWheelView.setViewAdapter(adapter31);
		dayWheelView.setCyclic(true);
		dayWheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				checkNeedScrollSubmit();
			}
		});
		loadView(layout);
	}

	public WheelDatePickerDialog(Context context,int beforeYear) {
		// With no future years, the current year is the last one and today is the latest date.
		this(context, beforeYear, 0);
	}

	private void checkNeedScrollSubmit() {
		if (isScrollSubmit) {
			submitClick();
		}
	}

	private void monthWheelViewChanged(int currMonth) {
		// The last year together with the current month limits days to today's date; otherwise the
		// month's usual length applies.
		if (yearWheelView.getCurrentItem() + minYear == maxYear && currMonth == this.currMonth) {
			dayWheelView.setViewAdapter(adapterLastDay);
		}else if (monthDaysMap.containsKey(currMonth)){
			dayWheelView.setViewAdapter(monthDaysMap.get(currMonth));
		}
	}

	private void yearWheelViewChanged(int currentItem) {
		// A new adapter is built on every year change, so February shows that year's length as
		// given by DateUtils.
		monthDaysMap.put(2, new NumericWheelAdapter(context, 1, DateUtils.getMonthLastDay(minYear+currentItem, 2), "%d"+dayStr));
		if (currentItem + minYear == maxYear) {
			monthWheelView.setViewAdapter(adapterLastMonth);
			// If the month wheel already stands on the current month, days are capped at today as
			// well.
			if (monthWheelView.getCurrentItem()+1 == this.currMonth) {
				dayWheelView.setViewAdapter(adapterLastDay);
			}
			isSetLast = true;
		}else if (isSetLast) {
			isSetLast = false;
			monthWheelView.setViewAdapter(adapterMonth);
			// Recomputes the day adapter for the kept month once the month range is full again.
			monthWheelViewChanged(monthWheelView.getCurrentItem()+1);
		}
		// 若月份为2月，加载2月日期能选择的最大值
		if (yearWheelView.getCurrentItem() + minYear == maxYear && 2 == this.currMonth && monthWheelView.getCurrentItem() + 1 == 2) {
			dayWheelView.setViewAdapter(adapterLastDay);
		} else if (monthDaysMap.containsKey(2) && monthWheelView.getCurrentItem() + 1 == 2) {
			dayWheelView.setViewAdapter(monthDaysMap.get(2));
		}
	}
	/**
	 * OnSelected receives the year, the month from 1 and the day; OnCancel is called from the
	 * cancel button.
	 */
	public static interface WheelDatePickerDialogListener {
		public void OnSelected(int year, int month, int day);

		public void OnCancel();
	}

	/**
	 * 设置默认值
	 */
	public WheelDatePickerDialog setValue(int year, int month, int day) {
		// The year goes first because it may swap the month adapter, and the month goes before the
		// day for the same reason; setValue(2020, 2, 29) with minYear 2014 selects index 6, then
		// February's 2020 list, then index 28.
		yearWheelView.setCurrentItem(year - minYear);
		yearWheelViewChanged(year - minYear);
		monthWheelView.setCurrentItem(month - 1);
		monthWheelViewChanged(month);
		dayWheelView.setCurrentItem(day - 1);
		return this;
	}

	/**
	 * While this is null, submit and cancel report nothing.
	 */
	private WheelDatePickerDialogListener listener;


	@Override
	protected void cancelClick() {
		if (listener != null) {
			listener.OnCancel();
		}
	}

	@Override
	protected void submitClick() {
		if (listener != null) {
			// The wheel index is an offset from minYear, so index 0 is the earliest year.
			int year = yearWheelView.getCurrentItem() + minYear;
			// A kept index can lie past what the wheels now offer (31 kept when switching to
			// April, or a late month kept when scrolling to the last year). Month and day are
			// clamped to the month's length, and in the last year to today's month and day.
			int month = Math.min(monthWheelView.getCurrentItem() + 1, year == maxYear ? currMonth : 12);
			int day = Math.min(dayWheelView.getCurrentItem() + 1, year == maxYear && month == currMonth
					? adapterLastDay.getItemsCount() : DateUtils.getMonthLastDay(year, month));
			listener.OnSelected(year, month, day);
		}
	}


	/**
	 * Returns this so that setValue and setListener can be chained after the constructor.
	 */
	public WheelDatePickerDialog setListener(WheelDatePickerDialogListener listener) {
		this.listener = listener;
		return this;
	}
}
