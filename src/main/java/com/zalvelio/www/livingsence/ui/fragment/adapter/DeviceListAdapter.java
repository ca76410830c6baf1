/*
 * Adapts a list of DeviceInfo to rows showing each device's name, or a numbered fallback when the
 * name is blank. The device whose token equals SPUtils.getUserToken gets a visible check mark.
 * Drawing a row also sets that device's localSelected flag to 1 or 0. updateToken re-reads the
 * stored token, and notifyDataSetChanged(List) swaps the list and redraws.
 */
package com.zalvelio.www.livingsence.ui.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.zalvelio.www.livingsence.utils.SPUtils;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private List<DeviceInfo> mDevices;
    private Context mContext;
    private String mCurrentToken;

    private final String mDefaultDeviceString  ;

    public DeviceListAdapter(Context context, List<DeviceInfo> devices) {
        super();
        this.mContext = context;
        this.mDevices = devices;
        // Cached here, so the compared token is stale until updateToken is called.
        this.mCurrentToken = SPUtils.getUserToken(context);
        mDefaultDeviceString = context.getString(R.string.device_p);
    }

    @Override
    public int getCount() {
        // A null list shows as empty, while getItem and getView assume a list is present.
        return mDevices == null ? 0 : mDevices.size() ;
    }

    @Override
    public Object getItem(int i) {
        return mDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Uses the same row layout and view ids as the account list.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_account_list, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        DeviceInfo device = mDevices.get(i);
        // Kept under tag_data so click handlers can read the row's DeviceInfo, apart from the
        // holder tag.
        view.setTag(R.id.tag_data, device);
        // For device local id 12, a blank name shows as the device_p text followed by "012".
        holder.tvAccount.setText(TextUtils.isEmpty(device.getDeviceName()) ? String.format("%s%03d", mDefaultDeviceString, device.getLocalId()) : device.getDeviceName());
        // Unlike the account list, a match here only marks the device and sets no application-wide
        // state.
        if (device.getDeviceToken().equals(mCurrentToken)){
            holder.ivSelected.setVisibility(View.VISIBLE);
            device.setLocalSelected(1);
        }else {
            holder.ivSelected.setVisibility(View.GONE);
            device.setLocalSelected(0);
        }

        return view;
    }

    /**
     * A redraw is still needed afterwards for the check marks to change.
     */
    public void updateToken(){
        mCurrentToken = SPUtils.getUserToken(mContext);
    }

    static class ViewHolder{
        TextView tvAccount;
        ImageView ivSelected;

        public ViewHolder(View itemView) {
            tvAccount = itemView.findViewById(R.id.tv_account);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }

    public void notifyDataSetChanged(List<DeviceInfo> list){
        // Keeps the caller's list instance itself, then asks the base adapter to redraw.
        this.mDevices = list;
        super.notifyDataSetChanged();
    }
}
