/*
 * Lists up to 20 ringtones from the device's internal audio store, checks the saved one and lets
 * the user pick another. loadRing queries the media store on a background thread, then on the main
 * thread resolves the selected ID from RunningPool, builds the adapter and attaches the click
 * listener. The selected ID in mRingID is shared by the fragment and the adapter: getView compares
 * each row against it, and onItemClick changes it, stores the pick, redraws and plays it. Playback
 * started by taps is stopped in onDestroy.
 */
package com.zalvelio.www.livingsence.ui.fragment.set;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.bean.RingInfo;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.widget.TitleTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声设置
 */
public class RingFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback, AdapterView.OnItemClickListener {

    /**
     * Filled by RingFragment_ViewBinding from the layout and read only once loading has finished.
     */
    @BindView(R.id.set_ring_list)
    ListView mRingListView;
    private RingAdapter mRingAdapter;
    /**
     * ID of the row shown checked. It stays null if nothing was saved and the query found no rows,
     * and then getView hides every check.
     */
    private String mRingID;

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadRing();
    }

    private void loadRing() {
        // a acquire ring info list
        new AsyncTask<Void, Void, List<RingInfo>>() {
            @Override
            protected List<RingInfo> doInBackground(Void... params) {

                List<RingInfo> ringInfoList = new ArrayList<>();

                ContentResolver cr = getActivity().getContentResolver();

                // The projection order _ID, TITLE, DATA is what the getString(0..2) calls below
                // depend on. Only rows whose IS_RINGTONE is not "0" are kept, in ascending _ID
                // order.
                Cursor cursor = cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.DATA },
                        MediaStore.Audio.Media.IS_RINGTONE + " != ?", new String[] { "0" },
                        MediaStore.Audio.Media._ID + " asc");

                // A null cursor gives an empty list, so the screen shows an empty list rather than
                // failing.
                if (cursor == null) {
                    return ringInfoList;
                }

                // Caps the list at 20 rows, so with 35 ringtones only the 20 lowest _IDs appear.
                while (cursor.moveToNext() && ringInfoList.size() < 20) {
                    // Arguments follow the projection's column order.
                    RingInfo ringInfo = new RingInfo(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2));
                    ringInfoList.add(ringInfo);
                }
                cursor.close();
                return ringInfoList;
            }

            // Runs on the main thread, so views can be touched here.
            @Override
            protected void onPostExecute(List<RingInfo> data) {
                // b select ring ID
                RingInfo selectRingInfo = RunningPool.getInstance().getRingInfo(getActivity());
                // With nothing saved yet, the first row (lowest _ID), if any, becomes the selection
                // and is stored right away.
                if (selectRingInfo == null) {
                    if (!data.isEmpty()) {
                        // none ring selected , select default ring
                        mRingID = data.get(0).getId();

                        // set default ring selected
                        RunningPool.getInstance().setRingInfo(getActivity(), data.get(0));
                    }
                } else {
                    mRingID = selectRingInfo.getId();
                }

                // c load ring to list view
                mRingAdapter = new RingAdapter(data);
                // The adapter is set only after mRingID is resolved, so the first draw already
                // shows the right check.
                mRingListView.setAdapter(mRingAdapter);

                // d listen for ring selection
                mRingListView.setOnItemClickListener(RingFragment.this);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * ring change
     * 
     * @param parent parent
     * @param view view
     * @param position item position
     * @param id item id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getItem returns the RingInfo at that list position.
        RingInfo selectRingInfo = (RingInfo) parent.getAdapter().getItem(position);

        // save select ring ID
        RunningPool.getInstance().setRingInfo(getActivity(), selectRingInfo);
        mRingID = selectRingInfo.getId();

        // Redraws the rows so that getView moves the check to the new mRingID.
        mRingAdapter.notifyDataSetChanged();

        // play ring audio
        RunningPool.getInstance().startPlayRing(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RunningPool.getInstance().stopPlayRing();
    }

    /**
     * Row view holder, stored as the row view's tag so recycled rows skip findViewById.
     */
    private class Hold {
        public ImageView check;
        public TextView name;
    }

    private class RingAdapter extends BaseAdapter {
        private List<RingInfo> mList;

        public RingAdapter(List<RingInfo> ringInfos) {
            this.mList = ringInfos;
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
            // Row IDs are list positions, not media _IDs.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Hold hold = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_set_ring_adapter_item, null);
                hold = new Hold();
                hold.name = convertView.findViewById(R.id.set_ring_adapter_text);
                hold.check = convertView.findViewById(R.id.set_ring_adapter_check);
                convertView.setTag(hold);
            } else {
                hold = (Hold) convertView.getTag();
            }

            RingInfo tmpInfo = mList.get(position);
            hold.name.setText(tmpInfo.getName());
            // Visibility is set on both branches because recycled rows keep their old state. For
            // example, with mRingID "12" only the row whose ID is "12" shows the check.
            if (TextUtils.isEmpty(mRingID)) {
                hold.check.setVisibility(View.INVISIBLE);
            } else {
                if (tmpInfo.getId().equals(mRingID)) {
                    hold.check.setVisibility(View.VISIBLE);
                } else {
                    hold.check.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }

    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context context) {
        TitleTopBar.TopBarOption topBarOption = new TitleTopBar.TopBarOption(context.getResources()
                .getString(R.string.menu_set_text_ring),
                context.getResources().getString(R.string.menu_set_text));
        topBarOption.titleBgColor = 0;
        topBarOption.pageBgResId = R.mipmap.bg_main_default;
        return topBarOption;
    }

    @Override
    protected int fragmentResId() {
        // This layout must contain set_ring_list, or binding fails.
        return R.layout.layout_set_ring;
    }
}
