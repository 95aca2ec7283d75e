// Stand-in for com.google.android.gms.maps.model.LatLngBounds (Google Maps, not served): a box
// from its south-west to its north-east corner. The screens build one in a static field.
package com.google.android.gms.maps.model;

public class LatLngBounds {

    private final LatLng southwest;
    private final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
