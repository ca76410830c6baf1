/*
 * Lists Wi-Fi scan results by SSID in a plain adapter. It uses the view holder pattern so that
 * recycled rows skip findViewById, and a null result list is shown as empty.
 */
package com.zalvelio.www.livingsence.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ScanResult> mResults;

    public WifiListAdapter(Context mContext, List<ScanResult> mResults) {
        this.mContext = mContext;
        this.mResults = mResults;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so no row is requested from it.
        return mResults == null ? 0 : mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tv;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        View view;
        // A new row is inflated once and its holder stored as the view's tag; recycled rows get
        // the holder back from that tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_device, null);
            mViewHolder.tv = view.findViewById(R.id.tv_device);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Null and empty SSIDs both show the fixed text "Unkown".
        mViewHolder.tv.setText(TextUtils.isEmpty(mResults.get(position).SSID) ? "Unkown" : mResults.get(position).SSID);
        return view;
    }
}
