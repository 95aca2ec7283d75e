package com.zalrafen.barim.view.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Suggestion list for a city field. Only the never-called initAutoComplete builds it, so it offers
 * no suggestions.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<String> {

    public PlaceAutocompleteAdapter(Context context, GeoDataClient geoDataClient, LatLngBounds bounds,
                                    AutocompleteFilter filter) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }
}
