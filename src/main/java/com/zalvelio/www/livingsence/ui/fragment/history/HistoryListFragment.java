/*
 * Shows a one-column history list in one of three modes and returns the picked entry to the host
 * activity as a HourTempHumiBean result. initView reads SELECT_KEY from the arguments to choose
 * the mode. Day mode queries the stored days for the bound device on a worker thread and then
 * installs its adapter through postRunable. Week and month mode fill weekDateArr straight away.
 * Each mode uses a HistoryAdapter subclass, which reuses rows and lets a mode-specific view holder
 * set the text. onItemClick turns the clicked position into a year, month and day bean, sets
 * RESULT_OK and finishes the activity.
 */
package com.zalvelio.www.livingsence.ui.fragment.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.livingsence.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.widget.TitleTopBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryListFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback, AdapterView.OnItemClickListener{
	/**
	 * Filled by the worker thread in day mode; the day adapter and onItemClick then read it by
	 * position.
	 */
	private List<HourTempHumiBean> dayData = new ArrayList<>();
	private HistoryAdapter adapter;
	/**
	 * Holds the week labels from resources in week mode, or "yyyy/MM" strings in month mode, which
	 * onItemClick parses back.
	 */
	private String[] weekDateArr;
	public static final String SELECT_KEY = "SELECT_KEY";
	public static final String SELECT_KEY_DAY = "SELECT_KEY_DAY";
	public static final String SELECT_KEY_MONTH = "SELECT_KEY_MONTH";
	public static final String SELECT_KEY_WEEK = "SELECT_KEY_WEEK";
	public static final String RESULT_KEY = "Bean";
	/**
	 * Day mode is the default when there are no arguments. A key that matches no mode loads no
	 * list, and no adapter is set.
	 */
	private String selectKey = SELECT_KEY_DAY;
	@BindView(R.id.history_listview)
    ListView listview;
	@Override
	protected int fragmentResId() {
		return R.layout.fragment_history_list;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		listview.setOnItemClickListener(this);
		Bundle bundle = getArguments();
		if(bundle != null){
			selectKey = bundle.getString(SELECT_KEY, SELECT_KEY_DAY);
		}
		if(SELECT_KEY_DAY.equals(selectKey)){
			loadDayRecord();
		}else if(SELECT_KEY_MONTH.equals(selectKey)){
			loadMonthRecord();
		}else if(SELECT_KEY_WEEK.equals(selectKey)){
			loadWeekRecord();
		}
	}

	private void loadDayRecord() {
		new Thread() {
			@Override
			public void run() {
				HourTempHumiDao dao = new HourTempHumiDao(getActivity());
				// This call blocks, which is why it runs on the worker thread.
				dayData.addAll(dao.queryHasDataDateByDeviceName(SPUtils.getBindedDevice(getActivity())));
				postRunable(new Runnable() {
					@Override
					public void run() {
						// The adapter reads dayData directly, so it is only built after the query
						// has filled the list.
						adapter = new HistoryAdapter() {
							@Override
							BaseViewHolder createViewHolder() {
								return new DayViewHolder();
							}

							@Override
							public int getCount() {
								return dayData.size();
							}

							@Override
							public Object getItem(int position) {
								return dayData.get(position);
							}
						};
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}, 10);
			}
		}.start();

	}

	private void loadWeekRecord() {
		// The labels are shown in array order. onItemClick maps position p to (3-p) weeks back, so
		// the order of this array must match that mapping.
		weekDateArr = getResources().getStringArray(R.array.weekarray);
		setupWeekAndMonthAdapter();
	}

	/**最近十二个月数据*/
	private void loadMonthRecord() {
		weekDateArr = new String[12];
		Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH)+1;
		weekDateArr[0] = calendar.get(Calendar.YEAR)+"/"+(month<10 ? "0"+month : month);
        int yearOff = 0;
		for (int i=0; i < 11; i++) {
			// roll changes the month without carrying into the year, so yearOff tracks the year
			// instead. Starting in March of year Y, the entries are Y/03, Y/02, Y/01, then
			// (Y-1)/12 back to (Y-1)/04.
			calendar.roll(Calendar.MONTH, -1);
            month = calendar.get(Calendar.MONTH)+1;
            if(month == 12) yearOff--;
            weekDateArr[i+1] = (calendar.get(Calendar.YEAR)+yearOff)+"/"+(month<10 ? "0"+month : month);
		}
		setupWeekAndMonthAdapter();
	}

	private void setupWeekAndMonthAdapter() {
		adapter = new HistoryAdapter() {
			@Override
			BaseViewHolder createViewHolder() {
				return new WeekAndMonthViewHolder();
			}

			@Override
			public int getCount() {
				return weekDateArr.length;
			}

			@Override
			public Object getItem(int position) {
				return weekDateArr[position];
			}
		};
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private class DayViewHolder extends BaseViewHolder{

		@Override
		void bindData(int position) {
			HourTempHumiBean bean = dayData.get(position);
			// The date parts may lack zero padding, as in Y/3/5. SimpleDateFormat still parses
			// them, and the text shown is what was built here.
			textView.setText(getDateAndWeek(bean.getYear()+"/"+bean.getMonth()+"/"+bean.getDay()));
		}

		private String getDateAndWeek(String dateStr){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			Calendar calendar = Calendar.getInstance();
			String weekDate = "";
			try {
				calendar.setTime(sdf.parse(dateStr));
				switch (calendar.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.SUNDAY:
					weekDate = "SUNDAY";
					break;
				case Calendar.MONDAY:
					weekDate = "MONDAY";
					break;
				case Calendar.TUESDAY:
					weekDate = "TUESDAY";
					break;
				case Calendar.WEDNESDAY:
					weekDate = "WEDNESDAY";
					break;
				case Calendar.THURSDAY:
					weekDate = "THURSDAY";
					break;
				case Calendar.FRIDAY:
					weekDate = "FRIDAY";
					break;
				case Calendar.SATURDAY:
					weekDate = "SATURDAY";
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dateStr+" "+weekDate;
		}
		
	}

	private class WeekAndMonthViewHolder extends BaseViewHolder{

		@Override
		void bindData(int position) {
			// Week and month rows show the array string as it is.
			textView.setText(adapter.getItem(position).toString());
		}
		
	}

	@Override
	public TitleTopBar.TopBarOption getTopBarOption(Context context) {
		TitleTopBar.TopBarOption option = new TitleTopBar.TopBarOption(context.getString(R.string.history), "");
		// A color value of 0 is fully transparent, so the page background image shows behind the
		// title bar.
		option.titleBgColor = 0x0;
		option.pageBgResId = R.mipmap.bg_main_default;
		return option;
	}

	private abstract class HistoryAdapter extends BaseAdapter{

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseViewHolder holder;
			// A holder is created and stored in the tag only when a row is inflated. A reused row
			// gets its holder back from the tag and is only given new data.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_history_list_item, null);
				holder = createViewHolder();
				convertView.setTag(holder);
				holder.init(convertView);
			}else{
				holder = (BaseViewHolder) convertView.getTag();
			}
			holder.bindData(position);
			return convertView;
		}
		
		abstract BaseViewHolder createViewHolder();
		
	}
	
	private abstract class BaseViewHolder{
		TextView textView;
		void init(View view){
			textView = (TextView) view.findViewById(R.id.tv_date);
		}
		
		abstract void bindData(int position);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// If no mode matches, this empty bean is what gets returned.
		HourTempHumiBean bean = new HourTempHumiBean();
		if(SELECT_KEY_DAY.equals(selectKey)){
			// Day mode returns the stored bean itself, with its year, month and day.
			bean = dayData.get(position);
		}else if(SELECT_KEY_WEEK.equals(selectKey)){
			Calendar calendar = Calendar.getInstance();
			// Position p goes back (3-p)*7 days, so p=3 is today. Adding carries into the month
			// and year: on 10 March, p=1 lands on 24 February.
			calendar.add(Calendar.DAY_OF_MONTH, -((3-position)*7));
			int year = calendar.get(Calendar.YEAR);
			int selectD = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH)+1;
			// These values are stored without zero padding, for example "2" and not "02".
			bean.setYear(year+"");
			bean.setMonth(month+"");
			bean.setDay(selectD+"");
		}else if(SELECT_KEY_MONTH.equals(selectKey)){
			String str = weekDateArr[position];
			bean.setYear(str.split("/")[0]);
			// parseInt strips the zero padding, so "03" becomes "3". Month results always point at
			// day 1.
			bean.setMonth(Integer.parseInt(str.split("/")[1])+"");
			bean.setDay("1");
		}
		Intent intent = new Intent();
		intent.putExtra(RESULT_KEY ,bean);
		setResult(Activity.RESULT_OK, intent);
		// Finishing the activity delivers the result to whatever started it.
		getActivity().finish();
	}

}
