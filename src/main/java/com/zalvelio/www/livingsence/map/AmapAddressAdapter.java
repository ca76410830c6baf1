/*
 * RecyclerView adapter for address rows. Each row inflates address_text_item, whose two TextViews
 * are bound by the nested holder. A tap on a row is forwarded to the ItemAddressListener given at
 * construction.
 */
package com.zalvelio.www.livingsence.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.widget.AddressAdapter;

public class AmapAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private Context context;
    private AddressAdapter.ItemAddressListener listener;

    public AmapAddressAdapter(Context context, AddressAdapter.ItemAddressListener listener) {
        this.context = context;
        this.listener = listener;
        // The inflater is taken once from the context and reused for every row.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot set to false applies the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = layoutInflater.inflate(R.layout.address_text_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder mHolder = (ViewHolder) holder;
        // A new click listener is set on each bind, replacing the one left from the row's earlier
        // use.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select(v, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void setCleanData() {
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.primary_address)
        TextView primaryAddress;
        @BindView(R.id.secondary_address)
        TextView secondaryAddress;

        ViewHolder(View view) {
            super(view);
            // Binding fills primaryAddress and secondaryAddress from the row view's ids.
            ButterKnife.bind(this, view);
        }
    }

}
