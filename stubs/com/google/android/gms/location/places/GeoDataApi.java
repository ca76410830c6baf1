// Stand-in for Google Play services, a host that cannot run here: place search, done with the platform's Geocoder.
// A prediction's place id is the position of the address it came from ("lat,lng").
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<>(() -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            try {
                // The bounds are not applied, and at most five Geocoder matches come back; Play
                // services biases predictions toward the given bounds.
                for (Address address : new Geocoder(client.getContext(), Locale.ENGLISH).getFromLocationName(query, 5)) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        predictions.add(new AutocompletePrediction(address.getLatitude() + "," + address.getLongitude(), text(address)));
                    }
                }
                return new AutocompletePredictionBuffer(new Status(true), predictions);
            } catch (Exception e) {
                return new AutocompletePredictionBuffer(new Status(false), predictions);
            }
        });
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new PendingResult<>(() -> {
            List<Place> places = new ArrayList<>();
            try {
                for (String id : placeIds) {
                    String[] position = id.split(",");
                    double lat = Double.parseDouble(position[0]);
                    double lng = Double.parseDouble(position[1]);
                    List<Address> found = new Geocoder(client.getContext(), Locale.ENGLISH).getFromLocation(lat, lng, 1);
                    // The name is the locality of the nearest address, or the "lat,lng" id itself
                    // when none is found, not the place's own name as in Play services.
                    places.add(new Place(found == null || found.isEmpty() ? id : found.get(0).getLocality(), new LatLng(lat, lng)));
                }
                return new PlaceBuffer(new Status(true), places);
            } catch (Exception e) {
                return new PlaceBuffer(new Status(false), places);
            }
        });
    }

    private static String text(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) text.append(", ");
            text.append(address.getAddressLine(i));
        }
        return text.length() > 0 ? text.toString() : address.getLocality();
    }
}
