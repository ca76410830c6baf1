// Stand-in for the app's base library (com.yxy.lib.base): a month calendar dialog, written from its
// caller. It shows one month (months count from 1), asks for the days to mark whenever a month
// comes up, marks them, and reports the day that is picked.
package com.yxy.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarDialog extends Dialog {
    private int year;
    private int month;
    private int selectedDay;
    private final Set<Integer> marked = new HashSet<>();
    private final List<String> cells = new ArrayList<>();
    private TextView header;
    private ArrayAdapter<String> adapter;
    private OnCalendarDialogCallback calendarCallback;
    private OnReadyLoadDataCallback loadCallback;

    public CalendarDialog(Context context) {
        super(context);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
    }

    public void setOnCalendarDialogCallback(OnCalendarDialogCallback callback) {
        calendarCallback = callback;
    }

    public void setOnReadyLoadDataCallback(OnReadyLoadDataCallback callback) {
        loadCallback = callback;
    }

    public void setYearAndMonth(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.selectedDay = day;
        if (adapter != null) showMonth();
    }

    /** Marks the given days, if that month is the one shown. */
    public void updateDataYellowPoint(int year, int month, List<Integer> days) {
        if (year != this.year || month != this.month) return;
        marked.clear();
        marked.addAll(days);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView prev = cell(context, "<");
        header = cell(context, "");
        TextView next = cell(context, ">");
        bar.addView(prev);
        bar.addView(header, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next);
        root.addView(bar);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        adapter = new ArrayAdapter<String>(context, 0, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = convertView == null ? cell(getContext(), "") : (TextView) convertView;
                String label = cells.get(position);
                text.setText(label);
                boolean isDay = !label.isEmpty();
                int day = isDay ? Integer.parseInt(label) : 0;
                text.setBackgroundColor(day == selectedDay ? 0xFF1E88E5 : marked.contains(day) ? 0xFFFFD54F : Color.TRANSPARENT);
                text.setTextColor(day == selectedDay ? Color.WHITE : Color.BLACK);
                return text;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (cells.get(position).isEmpty()) return;
            selectedDay = Integer.parseInt(cells.get(position));
            if (calendarCallback != null) calendarCallback.onDaySelect(year, month, selectedDay);
            dismiss();
        });
        root.addView(grid);
        prev.setOnClickListener(v -> moveMonth(-1));
        next.setOnClickListener(v -> moveMonth(1));
        setContentView(root);
        showMonth();
    }

    private void moveMonth(int step) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1 + step, 1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        showMonth();
    }

    private void showMonth() {
        header.setText(String.format(Locale.US, "%04d-%02d", year, month));
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        cells.clear();
        for (int i = Calendar.SUNDAY; i < calendar.get(Calendar.DAY_OF_WEEK); i++) cells.add("");
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) cells.add(String.valueOf(day));
        marked.clear();
        adapter.notifyDataSetChanged();
        if (loadCallback != null) loadCallback.loadMonthEvents(year, month);
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(12, 12, 12, 12);
        view.setText(text);
        return view;
    }

    public interface OnCalendarDialogCallback {
        void onDaySelect(int year, int month, int day);
    }

    public interface OnReadyLoadDataCallback {
        void loadMonthEvents(int year, int month);
    }
}
