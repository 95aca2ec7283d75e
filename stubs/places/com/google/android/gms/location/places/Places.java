// Stand-in for com.google.android.gms.location.places.Places of the retired Google Places API (not
// served). Only getGeoDataClient, which the never-called initAutoComplete uses with no options.
package com.google.android.gms.location.places;

import android.content.Context;

public class Places {

    public static GeoDataClient getGeoDataClient(Context context, Object options) {
        return new GeoDataClient();
    }
}
