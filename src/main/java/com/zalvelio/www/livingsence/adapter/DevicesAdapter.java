/*
 * Backs a list view of BLE scan results, showing each device's name and a signal icon picked from
 * its RSSI. The list is held by reference rather than copied, so changes to it show only after the
 * adapter is notified. Positions double as item ids.
 */
package com.zalvelio.www.livingsence.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.bean.BLEDeviceScanResult;

import java.util.List;

public class DevicesAdapter extends BaseAdapter {
    private Context mContext;
    private List<BLEDeviceScanResult> mList;

    public DevicesAdapter(Context mContext, List<BLEDeviceScanResult> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder=ViewHolder.get(mContext,convertView,parent,R.layout.item_devlist,position);
        // A device with no name shows the literal text "null" rather than an empty row.
        mViewHolder.setText(R.id.tv_device_name, mList.get(position).getDevice().getName()==null?"null":mList.get(position).getDevice().getName());
        // Bands are checked from strongest down with inclusive bounds. An RSSI of -60 fails -55,
        // meets -65 and gets xinhao_3. Exactly -45 gets xinhao_1, and anything below -90 gets
        // xinhao_6.
        if (mList.get(position).getRssi() >= -45) {//信号太强
            mViewHolder.setImageResource(R.id.iv_signal,R.mipmap.xinhao_1);
        } else if (mList.get(position).getRssi() >= -55) { //较强信号
            mViewHolder.setImageResource(R.id.iv_signal,R.mipmap.xinhao_2);
        } else if (mList.get(position).getRssi() >= -65) { //普通信号
            mViewHolder.setImageResource(R.id.iv_signal,R.mipmap.xinhao_3);
        } else if (mList.get(position).getRssi() >= -75) { //较弱信号
            mViewHolder.setImageResource(R.id.iv_signal,R.mipmap.xinhao_4);
        } else if (mList.get(position).getRssi() >= -90) { //微弱信号
            mViewHolder.setImageResource(R.id.iv_signal,R.mipmap.xinhao_5);
        }else {
            mViewHolder.setImageResource(R.id.iv_signal,R.mipmap.xinhao_6);
        }
        return mViewHolder.getConvertView();
    }
}
