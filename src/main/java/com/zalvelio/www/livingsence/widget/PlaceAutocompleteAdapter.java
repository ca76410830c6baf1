/*
 * Adds nothing to AddressAdapter but a second class name, so both behave the same.
 */
package com.zalvelio.www.livingsence.widget;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The place suggestions adapter under the name that LocationFragment declares; it is AddressAdapter.
 */
public class PlaceAutocompleteAdapter extends AddressAdapter {

    /**
     * Takes the same arguments in the same order as AddressAdapter's constructor and passes each
     * one straight through.
     */
    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds,
                                    AutocompleteFilter placeFilter, ItemAddressListener listener) {
        super(context, googleApiClient, bounds, placeFilter, listener);
    }
}
