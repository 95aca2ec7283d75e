// Stand-in for com.google.android.gms.location.places.GeoDataClient of the retired Google Places
// API (not served). The app only passes it on, in its never-called initAutoComplete.
package com.google.android.gms.location.places;

public class GeoDataClient {
}
