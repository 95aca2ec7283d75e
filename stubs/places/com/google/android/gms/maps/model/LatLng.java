// Stand-in for com.google.android.gms.maps.model.LatLng (Google Maps, not served): a point in
// degrees. The screens build two of them for the autocomplete bounds in a static field.
package com.google.android.gms.maps.model;

public class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
