// Stand-in for Google Play services, a host that cannot run here: narrows a place search. The
// Geocoder has no such narrowing, so a filter is taken and not applied.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
