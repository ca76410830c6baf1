/*
 * Adapts a list of UserInfo to rows of the item_account_list layout, showing each account's
 * nickname or a numbered fallback label. A row shows a check mark when the account's token equals
 * the token read from SPUtils.getToken. Drawing that row also writes the selection flag back into
 * the UserInfo and records it as the application's pre-user. Callers refresh the comparison token
 * with updateToken and swap or redraw data through notifyDataSetChanged(List).
 */
package com.zalvelio.www.livingsence.ui.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.http.bean.UserInfo;
import com.zalvelio.www.livingsence.utils.SPUtils;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    private List<UserInfo> mUsers;
    private Context mContext;
    private String mCurrentToken;

    private final String mDefaultAccountString  ;

    public AccountListAdapter(Context context, List<UserInfo> users) {
        super();
        this.mContext = context;
        this.mUsers = users;
        // Read once here, so a later token change is not seen until updateToken runs.
        this.mCurrentToken = SPUtils.getToken(context);
        Log.e("TAG", "AccountListAdapter: " + mCurrentToken);
        mDefaultAccountString = context.getString(R.string.account_p);
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem and getView still index the list directly.
        return mUsers == null ? 0 : mUsers.size() ;
    }

    @Override
    public Object getItem(int i) {
        return mUsers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // New rows get a ViewHolder stored as the view's plain tag, and recycled rows reuse it.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_account_list, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        UserInfo userInfo = mUsers.get(i);
        // Stored under tag_data, separate from the holder tag, so a row click can recover its
        // UserInfo.
        view.setTag(R.id.tag_data, userInfo);
        // A blank nickname falls back to the account_p text plus the local id padded to three
        // digits, so local id 7 shows as that prefix followed by "007".
        holder.tvAccount.setText(TextUtils.isEmpty(userInfo.getNickname()) ? String.format("%s%03d", mDefaultAccountString, userInfo.getLocalId()) : userInfo.getNickname());
        // The selection flag is written only when a row is drawn, so accounts scrolled out of view
        // keep their old localSelected value.
        if (userInfo.getToken().equals(mCurrentToken)){
            holder.ivSelected.setVisibility(View.VISIBLE);
            userInfo.setLocalSelected(1);
            LivingApplication.getInstance().setPreUserInfo(userInfo);
        }else {
            holder.ivSelected.setVisibility(View.GONE);
            userInfo.setLocalSelected(0);
        }

        return view;
    }

    /**
     * Only refreshes the token; notifyDataSetChanged must follow for the check marks to move.
     */
    public void updateToken(){
        mCurrentToken = SPUtils.getToken(mContext);
    }

    static class ViewHolder{
        TextView tvAccount;
        ImageView ivSelected;

        public ViewHolder(View itemView) {
            tvAccount = itemView.findViewById(R.id.tv_account);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * Replaces the list reference rather than copying it, then redraws.
     */
    public void notifyDataSetChanged(List<UserInfo> list){
        this.mUsers = list;
        super.notifyDataSetChanged();
    }
}
