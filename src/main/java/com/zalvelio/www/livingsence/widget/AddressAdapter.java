/*
 * Keeps a list of place predictions for a RecyclerView and refreshes it through a Filter. The
 * filter's background step asks the Places GeoDataApi for predictions of the typed text, and its
 * publish step swaps in the new list and redraws. Each bound row shows a prediction's full text,
 * and tapping the row hands that prediction to the listener. setCleanData empties the list without
 * a query. The client, bounds and place filter are fixed at construction and passed to every
 * query.
 */
package com.zalvelio.www.livingsence.widget;

import android.content.Context;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zalvelio.www.livingsence.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The place suggestions for the typed text: filtering asks the place search (GeoDataApi) for
 * predictions and lists them; a tap on one reports it to the ItemAddressListener.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.Holder> implements Filterable {
    private final Context context;
    private final GoogleApiClient googleApiClient;
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;
    private final ItemAddressListener listener;
    /**
     * Replaced as a whole, never edited in place, by setCleanData and publishResults; getItemCount
     * and binding read whichever list is current.
     */
    private List<AutocompletePrediction> predictions = new ArrayList<>();

    public interface ItemAddressListener {
        void select(View view, AutocompletePrediction item);
    }

    public AddressAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds,
                          AutocompleteFilter placeFilter, ItemAddressListener listener) {
        this.context = context;
        this.googleApiClient = googleApiClient;
        this.bounds = bounds;
        this.placeFilter = placeFilter;
        this.listener = listener;
    }

    /**
     * Swaps in a new empty list rather than clearing the current one, then redraws so no row stays
     * on screen.
     */
    public void setCleanData() {
        predictions = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.address_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AutocompletePrediction prediction = predictions.get(position);
        holder.primary.setText(prediction.getFullText((CharacterStyle) null));
        // The lambda captures the prediction bound here, so a reused holder reports the item of
        // its latest binding.
        holder.itemView.setOnClickListener(v -> listener.select(v, prediction));
    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<AutocompletePrediction> found = new ArrayList<>();
                if (constraint != null && constraint.length() > 0) {
                    AutocompletePredictionBuffer buffer = Places.GeoDataApi
                            .getAutocompletePredictions(googleApiClient, constraint.toString(), bounds, placeFilter).await();
                    // A failed query also leaves the list empty; the buffer is released either
                    // way.
                    if (buffer.getStatus().isSuccess()) {
                        for (AutocompletePrediction prediction : buffer) found.add(prediction);
                    }
                    buffer.release();
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so replacing the list and notifying here keeps the view
                // in step with its data.
                predictions = (List<AutocompletePrediction>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView primary;

        Holder(View view) {
            super(view);
            primary = view.findViewById(R.id.primary_address);
        }
    }
}
